/*
 * Reads config.yml into plain fields once per load, so event handling reads fields instead of
 * parsing YAML. load re-reads the file from disk and overwrites every setting field. Invalid
 * particle or sound names, unusable color entries and empty color lists are replaced with
 * fallbacks and logged as warnings instead of failing. Other values are taken as read, with no
 * range checks here.
 */
package com.galvitec.pvpsiphon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Loads and caches configuration values from {@code config.yml}
 * for the main listener so the hot path does not need config lookups.
 */
public class SiphonConfig {

    /**
     * Supplies the logger for warnings and the FileConfiguration that load reads.
     */
    private final PvPSiphon plugin;

    private boolean enabled;

    private boolean healingEnabled;
    private boolean healToFull;
    private double  healAmount;
    private boolean extinguishFire;
    private boolean restoreHunger;

    private boolean particlesEnabled;
    private Particle particleType;
    /**
     * Never empty after load: loadColors adds red when no entry is usable.
     */
    private List<Color> particleColors;
    private float  particleSize;
    private int    particleDurationSeconds;
    /**
     * The listener uses this as bursts per second and turns it into a tick interval of 20 divided
     * by it.
     */
    private int    emissionsPerSecond;
    private int    amountPerEmission;
    private double spreadX;
    private double spreadY;
    private double spreadZ;
    private double yOffset;

    private boolean soundEnabled;
    private Sound   soundType;
    private float   soundVolume;
    private float   soundPitch;
    private boolean onlyKillerHears;

    private boolean messagesEnabled;
    private String  siphonMessage;

    private boolean      ignoreSelfKill;
    private boolean      useCooldown;
    /**
     * Compared against whole elapsed seconds in the listener, so a value of 0 or less never blocks
     * a siphon.
     */
    private long         cooldownSeconds;
    /**
     * World names are matched exactly, case included, against the killer's world.
     */
    private List<String> disabledWorlds;

    private boolean commandSoundEnabled;
    private Sound   commandSoundType;
    private float   commandSoundVolume;
    private float   commandSoundPitch;

    public SiphonConfig(PvPSiphon plugin) {
        this.plugin = plugin;
    }

    /**
     * Calling reloadConfig first makes both startup and the reload command pick up edits made on
     * disk. Each getter's second argument is the value used when the key does not yield that type;
     * for example, a missing heal-amount gives 20.0.
     */
    public void load() {
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();

        enabled = cfg.getBoolean("enabled", true);

        healingEnabled     = cfg.getBoolean("healing.enabled", true);
        healToFull         = cfg.getBoolean("healing.heal-to-full", true);
        healAmount         = cfg.getDouble("healing.heal-amount", 20.0);
        extinguishFire     = cfg.getBoolean("healing.extinguish-fire", false);
        restoreHunger      = cfg.getBoolean("healing.restore-hunger", false);

        particlesEnabled        = cfg.getBoolean("particles.enabled", true);
        // Defaults to DUST, which the listener colors with the loaded color list and size.
        particleType            = parseParticle(cfg.getString("particles.type", "DUST"));
        particleColors          = loadColors(cfg);
        particleSize            = (float) cfg.getDouble("particles.size", 1.5);
        // Multiplied by 20 in the listener to get the effect's length in ticks; 0 or less still
        // yields one burst.
        particleDurationSeconds = cfg.getInt("particles.duration-seconds", 1);
        emissionsPerSecond      = cfg.getInt("particles.particles-per-tick", 10);
        amountPerEmission       = cfg.getInt("particles.amount-per-emission", 8);
        spreadX                 = cfg.getDouble("particles.spread.x", 0.5);
        spreadY                 = cfg.getDouble("particles.spread.y", 1.0);
        spreadZ                 = cfg.getDouble("particles.spread.z", 0.5);
        yOffset                 = cfg.getDouble("particles.y-offset", 1.0);

        soundEnabled    = cfg.getBoolean("sound.enabled", true);
        soundType       = parseSound(cfg.getString("sound.type", "ENTITY_WITHER_SHOOT"));
        soundVolume     = (float) cfg.getDouble("sound.volume", 1.0);
        soundPitch      = (float) cfg.getDouble("sound.pitch", 1.2);
        onlyKillerHears = cfg.getBoolean("sound.only-killer-hears", true);

        messagesEnabled = cfg.getBoolean("messages.enabled", true);
        // Kept raw; & codes are translated only when the message is sent.
        siphonMessage   = cfg.getString("messages.siphon-message",
                "&c&lPvP Siphon &7» &fYou feel the life force of your enemy flow into you!");

        ignoreSelfKill  = cfg.getBoolean("restrictions.ignore-self-kill", true);
        useCooldown     = cfg.getBoolean("restrictions.use-cooldown", false);
        // Read as a long and used only when use-cooldown is true.
        cooldownSeconds = cfg.getLong("restrictions.cooldown-seconds", 5L);
        disabledWorlds  = cfg.getStringList("restrictions.disabled-worlds");

        commandSoundEnabled = cfg.getBoolean("command-sound.enabled", true);
        commandSoundType    = parseSound(cfg.getString("command-sound.type", "ENTITY_EXPERIENCE_ORB_PICKUP"));
        commandSoundVolume  = (float) cfg.getDouble("command-sound.volume", 1.0);
        commandSoundPitch   = (float) cfg.getDouble("command-sound.pitch", 1.0);
    }

    /**
     * Keeps a channel inside the 0-255 range that Color.fromRGB accepts, so 300 becomes 255 and -5
     * becomes 0.
     */
    private int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Loads the configured color list under {@code particles.colors}.
     * Each map entry may define numeric {@code red}, {@code green}, and {@code blue};
     * missing or non-numeric channels default to 255/0/0 and values are clamped to 0-255.
     * If no map entries are found, a single red color is used as a safe fallback.
     */
    private List<Color> loadColors(FileConfiguration cfg) {
        List<Color> colors = new ArrayList<>();

        // getList returns null when the key is absent, which falls through to the red fallback.
        List<?> rawList = cfg.getList("particles.colors");
        if (rawList != null) {
            for (Object entry : rawList) {
                // YAML list items written as key-value blocks arrive as Maps; scalars or other
                // shapes are skipped without a warning.
                if (!(entry instanceof Map<?, ?> map)) {
                    continue;
                }
                // Fractional values truncate through intValue, so 127.9 gives 127; a quoted "200"
                // is not a Number and yields the fallback.
                int r = toInt(map.get("red"),   255);
                int g = toInt(map.get("green"), 0);
                int b = toInt(map.get("blue"),  0);
                colors.add(Color.fromRGB(clamp(r), clamp(g), clamp(b)));
            }
        }

        if (colors.isEmpty()) {
            plugin.getLogger().log(Level.WARNING,
                    "No valid colors found under particles.colors in config.yml, falling back to red.");
            colors.add(Color.RED);
        }

        return colors;
    }

    /**
     * Returns the fallback for null, strings and anything else that is not a Number.
     */
    private int toInt(Object value, int fallback) {
        if (value instanceof Number number) {
            return number.intValue();
        }
        return fallback;
    }

    private Particle parseParticle(String name) {
        try {
            // Trimming and upper-casing let an entry like " dust " match the enum constant DUST;
            // valueOf throws IllegalArgumentException for unknown names, which is caught below.
            return Particle.valueOf(name.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            plugin.getLogger().log(Level.WARNING, "Invalid particle type '" + name + "' in config.yml, falling back to DUST.");
            return Particle.DUST;
        }
    }

    private Sound parseSound(String name) {
        try {
            // Shared by sound.type and command-sound.type, so an invalid name in either falls back
            // to ENTITY_WITHER_SHOOT.
            return Sound.valueOf(name.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            plugin.getLogger().log(Level.WARNING, "Invalid sound type '" + name + "' in config.yml, falling back to ENTITY_WITHER_SHOOT.");
            return Sound.ENTITY_WITHER_SHOOT;
        }
    }

    /**
     * Checked first by the listener; when false, no other setting matters.
     */
    public boolean isEnabled() { return enabled; }

    public boolean isHealingEnabled() { return healingEnabled; }
    public boolean isHealToFull()     { return healToFull; }
    public double  getHealAmount()    { return healAmount; }
    public boolean isExtinguishFire() { return extinguishFire; }
    public boolean isRestoreHunger()  { return restoreHunger; }

    public boolean   isParticlesEnabled()        { return particlesEnabled; }
    public Particle  getParticleType()           { return particleType; }
    /**
     * Returns the stored list itself, so callers share it with this object until the next load
     * replaces it.
     */
    public List<Color> getParticleColors()       { return particleColors; }
    public float     getParticleSize()           { return particleSize; }
    public int       getParticleDurationSeconds(){ return particleDurationSeconds; }
    public int       getEmissionsPerSecond()     { return emissionsPerSecond; }
    public int       getAmountPerEmission()      { return amountPerEmission; }
    public double    getSpreadX()                { return spreadX; }
    public double    getSpreadY()                { return spreadY; }
    public double    getSpreadZ()                { return spreadZ; }
    public double    getYOffset()                { return yOffset; }

    public boolean isSoundEnabled()  { return soundEnabled; }
    public Sound   getSoundType()    { return soundType; }
    public float   getSoundVolume()  { return soundVolume; }
    public float   getSoundPitch()   { return soundPitch; }
    public boolean isOnlyKillerHears() { return onlyKillerHears; }

    public boolean isMessagesEnabled() { return messagesEnabled; }
    public String  getSiphonMessage()  { return siphonMessage; }

    public boolean      isIgnoreSelfKill()  { return ignoreSelfKill; }
    public boolean      isUseCooldown()     { return useCooldown; }
    public long         getCooldownSeconds(){ return cooldownSeconds; }
    public List<String> getDisabledWorlds() { return disabledWorlds; }

    public boolean isCommandSoundEnabled() { return commandSoundEnabled; }
    public Sound   getCommandSoundType()   { return commandSoundType; }
    public float   getCommandSoundVolume() { return commandSoundVolume; }
    public float   getCommandSoundPitch()  { return commandSoundPitch; }
}
