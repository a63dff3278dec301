// Stand-in for the Bukkit API: a player, which prints on the server's console what it is sent and hears.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private static final double MAX_HEALTH = 20.0;

    private final Server server;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private World world;
    private Player killer;
    private double health = MAX_HEALTH;
    private int foodLevel = 20;
    private float saturation = 5f;
    private int fireTicks;
    private boolean online;
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public Location getLocation() {
        // Every call gives the same point, (0, 64, 0) in the player's world, where Bukkit gives
        // the player's actual position.
        return new Location(world, 0, 64, 0);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Any attribute reads 20 here and is never null. Bukkit gives each attribute its own
        // value.
        return () -> MAX_HEALTH;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > MAX_HEALTH) {
            throw new IllegalArgumentException("Health must be between 0 and " + MAX_HEALTH + ", got " + health);
        }
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An operator holds every permission; no other player holds any. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    /** Heard by this player alone. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.printSound(location, sound, volume, pitch, name);
    }
}
