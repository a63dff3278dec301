/*
 * Boots the plugin: it writes the bundled config if none exists, loads it into one SiphonConfig,
 * and hands that same instance to the death listener and the reload command, so a reload is seen
 * by both at once.
 */
package com.galvitec.pvpsiphon;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for PvPSiphon.
 * Lets a killer absorb a slain player's vitality, healing them and showing an aesthetic visual.
 */
public final class PvPSiphon extends JavaPlugin {

    private SiphonConfig siphonConfig;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // Loaded before the listener is registered, so the first death event already sees cached
        // values.
        siphonConfig = new SiphonConfig(this);
        siphonConfig.load();

        getServer().getPluginManager().registerEvents(
                new SiphonListener(this, siphonConfig), this);

        PvPSiphonCommand command = new PvPSiphonCommand(this, siphonConfig);

        // getCommand returns null when the command is not declared in plugin.yml; the guard skips
        // the wiring instead of failing enable.
        if (getCommand("pvpsiphon") != null) {
            getCommand("pvpsiphon").setExecutor(command);
            getCommand("pvpsiphon").setTabCompleter(new PvPSiphonTabCompleter());
        }

        getLogger().info("PvPSiphon has been enabled. Enabled in config: " + siphonConfig.isEnabled());
    }

    @Override
    public void onDisable() {
        getLogger().info("PvPSiphon has been disabled.");
    }

    public SiphonConfig getSiphonConfig() {
        return siphonConfig;
    }
}
