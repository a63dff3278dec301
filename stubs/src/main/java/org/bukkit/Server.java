// Stand-in for a Minecraft server and the Bukkit API's Server: it loads plug-ins through their plugin.yml,
// holds the players and worlds, fires events, runs the scheduler when told to tick and dispatches commands.
// What players would see or hear is printed as one line each. It is no game: nothing moves, fights or respawns.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final class Task {
        private final BukkitRunnable runnable;
        private final long period;
        private long nextRun;

        private Task(BukkitRunnable runnable, long period, long nextRun) {
            this.runnable = runnable;
            this.period = period;
            this.nextRun = nextRun;
        }
    }

    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** The console holds every permission. */
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public void sendMessage(String message) {
            print("[to CONSOLE] " + message);
        }
    };

    public Server(Consumer<String> out) {
        this.out = out;
    }

    public void print(String line) {
        out.accept(line);
    }

    /** The line for a sound, with the names of the players who hear it. */
    public void printSound(Location location, Sound sound, float volume, float pitch, String hearers) {
        print("[sound] " + sound + " volume " + volume + " pitch " + pitch + " at " + location + " heard by " + hearers);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Loads every jar in the plugins folder, each with a class loader of its own. */
    public void loadPlugins(File pluginsFolder) throws Exception {
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()), pluginsFolder);
        }
    }

    /** Reads plugin.yml through the loader, creates its main class, gives it plugins/<name>/ and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> declared = new HashMap<>();
        Object commandNames = description.get("commands");
        if (commandNames instanceof Map<?, ?> map) {
            map.keySet().forEach(command -> declared.put((String) command, new PluginCommand((String) command)));
        }
        commands.putAll(declared);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name), logger(name), declared);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                print("[" + name + "] " + level + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        return logger;
    }

    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, n -> new World(this, n));
    }

    public Player getPlayer(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No such player: " + name);
        }
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** The player comes online at full health and food, not burning; a known player keeps who they are. */
    public Player join(String name, String world) {
        Player player = players.computeIfAbsent(name, n -> new Player(this, n));
        player.setWorld(getWorld(world));
        player.setHealth(20);
        player.setFoodLevel(20);
        player.setFireTicks(0);
        player.setOnline(true);
        return player;
    }

    /** The victim dies, credited to the killer when there is one. */
    public void kill(Player victim, Player killer) throws ReflectiveOperationException {
        victim.setKiller(killer);
        victim.setHealth(0);
        pluginManager.callEvent(new PlayerDeathEvent(victim));
    }

    /** A delay of 0 runs the task on the next tick. */
    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, period, currentTick + Math.max(1, delay)));
    }

    /** Advances the clock tick by tick, running the tasks that are due and dropping the cancelled ones. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.runnable.isCancelled() && task.nextRun <= currentTick) {
                    task.runnable.run();
                    task.nextRun += task.period;
                }
            }
            tasks.removeIf(task -> task.runnable.isCancelled());
        }
    }

    /** Splits the line on spaces and hands it to the plug-in command its first word names. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The suggestions for the last word of the line, which may be empty. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
