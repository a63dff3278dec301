// Stand-in for the Bukkit API: a world, which prints on the server's console what its players hear and see.
package org.bukkit;

import java.util.stream.Collectors;

public class World {

    private final Server server;
    private final String name;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Heard by every online player in this world. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Every online player in this world is listed as hearing, at any distance. This is unlike
        // Bukkit, where a world sound carries only within a range set by its volume.
        String players = server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this)
                .map(p -> p.getName()).collect(Collectors.joining(", "));
        server.printSound(location, sound, volume, pitch, players);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        if (data != null && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException(particle + " does not take " + data.getClass().getSimpleName());
        }
        server.print("[particles] " + count + " " + particle + (data == null ? "" : " " + data) + " at " + location
                + " spread " + offsetX + "/" + offsetY + "/" + offsetZ + " speed " + extra);
    }
}
