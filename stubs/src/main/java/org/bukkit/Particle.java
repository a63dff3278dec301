// Stand-in for the Bukkit API: the particle names the plug-in and its config use, and a few more.
package org.bukkit;

public enum Particle {
    DUST, FLAME, HEART, SOUL, END_ROD;

    /** The type of data a particle takes: DustOptions for DUST, none for the others. */
    public Class<?> getDataType() {
        return this == DUST ? DustOptions.class : Void.class;
    }

    public static class DustOptions {

        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public String toString() {
            return color + " size " + size;
        }
    }
}
