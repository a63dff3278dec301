/*
 * Runs the plug-in end to end on the stub server: each test gets a fresh Server that prints into
 * lines, enables the plug-in into a temporary plugins folder, then checks counted lines and player
 * state. enable must come first, as it creates killer and victim. A config written before enable
 * is kept, because the default file is copied only when none exists. A config written after enable
 * takes effect only on reload.
 */
package com.galvitec.pvpsiphon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in as the server does (plugin.yml, main, onEnable) and drives it through the server's
 * players, events, ticks and commands, reading what the server prints.
 */
class PvPSiphonTest {

    /**
     * JUnit gives each test its own empty folder, so no config.yml carries over from one test to
     * the next.
     */
    @TempDir
    File plugins;

    private final List<String> lines = new ArrayList<>();
    private final Server server = new Server(lines::add);
    private Player killer;
    private Player victim;

    /** Enables the plug-in, with the given config.yml already in its data folder when there is one. */
    private void enable(String... config) throws Exception {
        if (config.length > 0) {
            writeConfig(config);
        }
        // plugin.yml and the main class come from the test class path. The data folder is this
        // folder plus the name plugin.yml gives, which these tests expect to be PvPSiphon.
        server.loadPlugin(getClass().getClassLoader(), plugins);
        killer = server.join("killer", "world");
        victim = server.join("victim", "world");
    }

    private void writeConfig(String... config) throws Exception {
        Path file = plugins.toPath().resolve("PvPSiphon/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, String.join("\n", config));
    }

    /**
     * Counts lines, not occurrences, so a line that holds part twice still counts once.
     */
    private long count(String part) {
        return lines.stream().filter(line -> line.contains(part)).count();
    }

    @Test
    void enableWritesTheDefaultConfigAndJoinsTheCommand() throws Exception {
        enable();
        assertTrue(Files.readString(plugins.toPath().resolve("PvPSiphon/config.yml")).contains("siphon-message"));
        assertEquals(1, count("Enabled in config: true"));
        server.dispatch(server.getConsoleSender(), "pvpsiphon");
        assertEquals(1, count("[to CONSOLE] §cUsage: /pvpsiphon reload"));
    }

    @Test
    void anEditedConfigIsKeptAndUsed() throws Exception {
        enable("enabled: false");
        assertEquals("enabled: false", Files.readString(plugins.toPath().resolve("PvPSiphon/config.yml")));
        killer.setHealth(5);
        server.kill(victim, killer);
        assertEquals(5, killer.getHealth());
        assertEquals(0, count("[to killer]"));
    }

    @Test
    void aPvpKillSiphons() throws Exception {
        enable();
        killer.setHealth(5);
        server.kill(victim, killer);
        // Heal-to-full is the default, so 5 goes to the maximum of 20.
        assertEquals(20, killer.getHealth());
        assertEquals(1, count("[sound] ENTITY_WITHER_SHOOT volume 1.0 pitch 1.2 at world(0.0, 64.0, 0.0) heard by killer"));
        assertEquals(1, count("[sound]"));
        assertEquals(1, count("[to killer] §c§lPvP Siphon §7» §fYou feel the life force of your enemy flow into you!"));
        // Runs fall on ticks 1, 3, ..., 19, ten in all. The extra 20 ticks show that the task then
        // stops. Each burst sits one block above the killer's location, at y 65 rather than 64.
        server.tick(40);
        // Every second tick for one second.
        assertEquals(10, count("[particles] 8 DUST rgb(255,0,0) size 1.5 at world(0.0, 65.0, 0.0) spread 0.5/1.0/0.5"));
        assertEquals(10, count("[particles]"));
    }

    @Test
    void restrictionsStopTheSiphon() throws Exception {
        enable("restrictions: {use-cooldown: true, cooldown-seconds: 60, disabled-worlds: [arena]}");
        // None of these siphons: a death with no killer, a self-kill, and a kill after join has
        // moved the known killer into the disabled world arena.
        server.kill(victim, null);
        server.kill(killer, killer);
        server.join("killer", "arena");
        server.kill(victim, killer);
        assertEquals(0, count("[to killer]"));

        // The arena kill started no cooldown, so this first kill siphons. No ticks pass, so the
        // second kill falls inside the 60 seconds and is refused.
        server.join("killer", "world");
        server.kill(victim, killer);
        server.kill(victim, killer);
        assertEquals(1, count("[to killer]"));
        // A new victim still siphons within that cooldown, so the cooldown does not bind the
        // killer alone.
        server.kill(server.join("other", "world"), killer);
        assertEquals(2, count("[to killer]"));
    }

    @Test
    void reloadIsGuardedAndAppliesTheEditedFile() throws Exception {
        enable();
        server.dispatch(victim, "pvpsiphon reload");
        assertEquals(1, count("[to victim] §cYou do not have permission to use this command."));
        assertEquals(0, count("Usage"));
        server.dispatch(server.getConsoleSender(), "pvpsiphon load");
        assertEquals(1, count("[to CONSOLE] §cUsage: /pvpsiphon reload"));

        // Written after enable, so only the reload below applies it. Keys it lacks, such as
        // enabled, take their defaults.
        writeConfig("messages: {siphon-message: '&aSiphoned'}");
        server.dispatch(server.getConsoleSender(), "pvpsiphon reload");
        assertEquals(1, count("[to CONSOLE] §a[PvPSiphon] Configuration reloaded. Enabled: true"));
        assertEquals(0, count("[sound]"));
        server.kill(victim, killer);
        assertEquals(1, count("[to killer] §aSiphoned"));

        killer.setOp(true);
        // Op grants the permission and the argument matches in any case. A player who reloads
        // hears the pickup sound, while the console's reload played none.
        server.dispatch(killer, "pvpsiphon RELOAD");
        assertEquals(1, count("[sound] ENTITY_EXPERIENCE_ORB_PICKUP volume 1.0 pitch 1.0 at world(0.0, 64.0, 0.0) heard by killer"));
    }

    @Test
    void tabCompletionNeedsThePermission() throws Exception {
        enable();
        // The typed word is lower-cased before the prefix check, so RE suggests reload.
        assertEquals(List.of("reload"), server.tabComplete(server.getConsoleSender(), "pvpsiphon RE"));
        assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "pvpsiphon x"));
        assertEquals(List.of(), server.tabComplete(victim, "pvpsiphon re"));
    }

    @Test
    void healByAnAmountIsCappedAndRestoresFireAndHunger() throws Exception {
        enable("healing: {heal-to-full: false, heal-amount: 6, extinguish-fire: true, restore-hunger: true}");
        killer.setHealth(5);
        killer.setFireTicks(100);
        killer.setFoodLevel(3);
        server.kill(victim, killer);
        assertEquals(11, killer.getHealth());
        assertEquals(0, killer.getFireTicks());
        assertEquals(20, killer.getFoodLevel());
        assertEquals(20f, killer.getSaturation());
        killer.setHealth(17);
        server.kill(victim, killer);
        // 17 + 6 = 23 is capped at the maximum health of 20, while the first kill gave 5 + 6 = 11.
        assertEquals(20, killer.getHealth());
    }

    @Test
    void worldSoundAndOtherParticlesStopWhenTheKillerGoesOffline() throws Exception {
        enable("sound: {only-killer-hears: false}", "particles: {type: flame}");
        server.kill(victim, killer);
        assertEquals(1, count("[sound] ENTITY_WITHER_SHOOT volume 1.0 pitch 1.2 at world(0.0, 64.0, 0.0) heard by killer, victim"));
        server.tick(4);
        killer.setOnline(false);
        server.tick(20);
        // Runs on ticks 1 and 3 give two lines. Once the killer is offline, the next 20 ticks add
        // none.
        assertEquals(2, count("[particles] 8 FLAME at world(0.0, 65.0, 0.0)"));
        assertEquals(2, count("[particles]"));
    }

    @Test
    void unknownNamesAndNoValidColourFallBack() throws Exception {
        enable("particles: {type: nope, colors: [1, red]}", "sound: {type: nope}", "command-sound: {type: nope}");
        // The two sound keys warn separately. The bare entries 1 and red are skipped, as the bare
        // blue is in the next test, which leaves no valid colour.
        assertEquals(1, count("WARNING: Invalid particle type 'nope' in config.yml, falling back to DUST."));
        assertEquals(2, count("WARNING: Invalid sound type 'nope' in config.yml, falling back to ENTITY_WITHER_SHOOT."));
        assertEquals(1, count("WARNING: No valid colors found under particles.colors in config.yml, falling back to red."));
        server.kill(victim, killer);
        server.tick(1);
        assertEquals(1, count("[sound] ENTITY_WITHER_SHOOT"));
        assertEquals(1, count("[particles] 8 DUST rgb(255,0,0)"));
    }

    @Test
    void colourEntriesAreMendedOrSkippedAndShareTheAmount() throws Exception {
        // {green: 255} gives rgb(255,255,0), so an absent red reads 255 and an absent blue 0. The
        // bare blue is skipped. 999 and -5 clamp to 255 and 0, the quoted '255' reads 0, and 12.9
        // truncates to 12.
        enable("particles:", "  colors:", "    - {green: 255}", "    - blue",
                "    - {red: 999, green: '255', blue: -5}", "    - {red: 12.9, green: 0, blue: 255}");
        server.kill(victim, killer);
        server.tick(1);
        // Three colours share the amount of 8, so each gets 8 / 3 = 2.
        assertEquals(1, count("[particles] 2 DUST rgb(255,255,0)"));
        assertEquals(1, count("[particles] 2 DUST rgb(255,0,0)"));
        assertEquals(1, count("[particles] 2 DUST rgb(12,0,255)"));
        assertEquals(3, count("[particles]"));
        assertEquals(0, count("WARNING"));
    }
}
