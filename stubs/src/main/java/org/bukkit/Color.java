// Stand-in for the Bukkit API: an RGB colour.
package org.bukkit;

public final class Color {

    public static final Color RED = fromRGB(255, 0, 0);

    /**
     * Color has no alpha channel in this stub.
     */
    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        for (int channel : new int[] {red, green, blue}) {
            if (channel < 0 || channel > 255) {
                throw new IllegalArgumentException("Colour channel out of range 0-255: " + channel);
            }
        }
        return new Color(red, green, blue);
    }

    @Override
    public String toString() {
        // This stub prints decimal channels, unlike Bukkit's Color, which prints a hex code.
        return "rgb(" + red + "," + green + "," + blue + ")";
    }
}
