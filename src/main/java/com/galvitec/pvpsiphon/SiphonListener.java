/*
 * Reacts to player deaths caused by another player. It checks the global switch, self-kills,
 * disabled worlds and a per killer-victim cooldown, then heals the killer, plays a sound, sends a
 * message and starts a repeating particle task, all driven by the shared SiphonConfig. The
 * cooldown map is the only state kept between events, and it is written only after a siphon is
 * applied.
 */
package com.galvitec.pvpsiphon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Listens for {@link PlayerDeathEvent} and applies the "Siphon" effect to the killer:
 * healing, a particle stream, an optional sound cue and an optional message.
 */
public class SiphonListener implements Listener {

    private final PvPSiphon plugin;
    private final SiphonConfig config;

    /**
     * Keyed by killer UUID, then by victim UUID, to the epoch millis of the last siphon; one
     * killer's cooldown on one victim does not affect other victims.
     */
    private final Map<UUID, Map<UUID, Long>> cooldowns = new HashMap<>();

    public SiphonListener(PvPSiphon plugin, SiphonConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * MONITOR runs after handlers at other priorities, so the event is seen in its final state.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!config.isEnabled()) {
            return;
        }

        Player victim = event.getEntity();
        // getKiller is null for deaths not credited to a player, such as falls or mobs.
        Player killer = victim.getKiller();

        if (killer == null) {
            return;
        }

        // Optional self-kill exclusion.
        if (config.isIgnoreSelfKill() && killer.getUniqueId().equals(victim.getUniqueId())) {
            return;
        }

        if (config.getDisabledWorlds() != null
                && config.getDisabledWorlds().contains(killer.getWorld().getName())) {
            return;
        }

        // Optional per-killer-victim cooldown.
        if (config.isUseCooldown() && isOnCooldown(killer.getUniqueId(), victim.getUniqueId())) {
            return;
        }

        applySiphon(killer);

        // Recorded after applySiphon, so kills rejected by the cooldown do not restart the timer.
        if (config.isUseCooldown()) {
            recordCooldown(killer.getUniqueId(), victim.getUniqueId());
        }
    }

    private boolean isOnCooldown(UUID killerId, UUID victimId) {
        Map<UUID, Long> victimMap = cooldowns.get(killerId);
        if (victimMap == null) {
            return false;
        }
        Long last = victimMap.get(victimId);
        if (last == null) {
            return false;
        }
        // Integer division rounds elapsed time down: with a 5 second cooldown, a kill 4.9 s later
        // gives 4 and is blocked, while one 5.2 s later gives 5 and passes.
        long elapsedSeconds = (System.currentTimeMillis() - last) / 1000L;
        return elapsedSeconds < config.getCooldownSeconds();
    }

    private void recordCooldown(UUID killerId, UUID victimId) {
        cooldowns.computeIfAbsent(killerId, k -> new HashMap<>())
                 .put(victimId, System.currentTimeMillis());
    }

    /**
     * Applies the actual buff and visuals to the killer.
     */
    private void applySiphon(Player killer) {
        if (config.isHealingEnabled()) {
            if (config.isHealToFull()) {
                // Heal-to-full sets health to the MAX_HEALTH attribute's current value, which
                // includes modifiers.
                double max = killer.getAttribute(Attribute.MAX_HEALTH).getValue();
                killer.setHealth(max);
            } else {
                double max = killer.getAttribute(Attribute.MAX_HEALTH).getValue();
                // Capped at max: with max 20, health 7 and heal-amount 6 the result is 13; with
                // heal-amount 20 it is 20.
                double newHealth = Math.min(max, killer.getHealth() + config.getHealAmount());
                killer.setHealth(newHealth);
            }

            if (config.isExtinguishFire()) {
                killer.setFireTicks(0);
            }

            if (config.isRestoreHunger()) {
                killer.setFoodLevel(20);
                killer.setSaturation(20f);
            }
        }

        if (config.isSoundEnabled()) {
            // Player.playSound is heard only by the killer; World.playSound is heard by nearby
            // players.
            if (config.isOnlyKillerHears()) {
                killer.playSound(killer.getLocation(), config.getSoundType(),
                        config.getSoundVolume(), config.getSoundPitch());
            } else {
                killer.getWorld().playSound(killer.getLocation(), config.getSoundType(),
                        config.getSoundVolume(), config.getSoundPitch());
            }
        }

        if (config.isMessagesEnabled()) {
            killer.sendMessage(colorize(config.getSiphonMessage()));
        }

        if (config.isParticlesEnabled()) {
            runParticleTask(killer);
        }
    }

    /**
     * Schedules the particle stream for the configured duration. A task is created
     * per siphon event using {@link BukkitRunnable}; it self-cancels after the
     * configured number of ticks and stops early if the killer logs off.
     */
    private void runParticleTask(Player killer) {
        // For example, 1 second gives 20 ticks; a duration of 0 or less is raised to 1 tick,
        // giving a single burst.
        final int totalTicks = Math.max(1, config.getParticleDurationSeconds() * 20);

        final int perSecond = Math.max(1, config.getEmissionsPerSecond());
        // Bursts per second become a whole-tick interval: 10 gives 2, 3 gives 6 (about 3.3 per
        // second), and anything above 20 gives 1.
        final int tickInterval = Math.max(1, 20 / perSecond);

        new BukkitRunnable() {
            int ticksElapsed = 0;

            @Override
            public void run() {
                // ticksElapsed advances by the interval on each run, so with 20 ticks and interval
                // 2 the task emits at 0, 2 ... 18 (ten bursts) and cancels on the eleventh run.
                if (!killer.isOnline() || ticksElapsed >= totalTicks) {
                    cancel();
                    return;
                }

                spawnParticles(killer);
                ticksElapsed += tickInterval;
            }
        }.runTaskTimer(plugin, 0L, tickInterval);
    }

    /**
     * Emits one burst of particles above the killer's location; for dust particles
     * the per-emission total is split across each configured color.
     */
    private void spawnParticles(Player killer) {
        Location loc = killer.getLocation().clone().add(0, config.getYOffset(), 0);

        List<Color> colors = config.getParticleColors();
        // Only particles whose data type is DustOptions take a color and size; others are spawned
        // plain.
        boolean usesDust = config.getParticleType().getDataType() == Particle.DustOptions.class;

        if (!usesDust || colors == null || colors.isEmpty()) {
            // Non-dust particle type or no colors configured: spawn a simple particle stream.
            killer.getWorld().spawnParticle(
                    config.getParticleType(),
                    loc, config.getAmountPerEmission(),
                    config.getSpreadX(), config.getSpreadY(), config.getSpreadZ(),
                    0.0);
            return;
        }

        // Integer division: 8 particles over 3 colors gives 2 each (6 in total); with 10 colors
        // the minimum of 1 gives 10 in total.
        int perColor = Math.max(1, config.getAmountPerEmission() / colors.size());

        for (Color color : colors) {
            Particle.DustOptions dustOptions = new Particle.DustOptions(color, config.getParticleSize());
            killer.getWorld().spawnParticle(
                    config.getParticleType(),
                    loc, perColor,
                    config.getSpreadX(), config.getSpreadY(), config.getSpreadZ(),
                    0.0, dustOptions);
        }
    }

    /**
     * Translates the legacy {@code &} color codes into Bukkit chat colors.
     */
    private String colorize(String message) {
        // Every & is replaced, including ones not followed by a valid color code.
        return message.replace('&', '§');
    }
}
