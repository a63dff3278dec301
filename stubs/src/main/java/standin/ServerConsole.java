// Stand-in for a Minecraft server's console: run in a folder that holds plugins/, it loads the plug-ins
// there and reads lines from standard input until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Reads console lines and acts on them on the simulated server. Unlike a real server console,
 * which passes each line to the server's command handling, the first words join, op, quit, set,
 * kill, tick, status, as and tab are handled here to simulate players and ticks, and only other
 * lines are dispatched as console commands.
 */
public final class ServerConsole {

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out::println);
        server.loadPlugins(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                try {
                    run(server, line.trim());
                } catch (Exception e) {
                    System.out.println("Error: " + e);
                }
            }
        }
        server.disablePlugins();
    }

    private static void run(Server server, String line) throws Exception {
        String[] w = line.split(" +");
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "join" -> server.join(w[1], w.length > 2 ? w[2] : "world");
            case "op" -> server.getPlayer(w[1]).setOp(true);
            case "quit" -> server.getPlayer(w[1]).setOnline(false);
            case "set" -> {
                Player player = server.getPlayer(w[1]);
                switch (w[2]) {
                    case "health" -> player.setHealth(Double.parseDouble(w[3]));
                    case "food" -> player.setFoodLevel(Integer.parseInt(w[3]));
                    case "fire" -> player.setFireTicks(Integer.parseInt(w[3]));
                    default -> System.out.println("Usage: set <player> health|food|fire <number>");
                }
            }
            case "kill" -> server.kill(server.getPlayer(w[1]), w.length > 2 ? server.getPlayer(w[2]) : null);
            case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 20);
            case "status" -> {
                Player p = server.getPlayer(w[1]);
                System.out.println(p.getName() + ": health " + p.getHealth() + ", food " + p.getFoodLevel()
                        + ", saturation " + p.getSaturation() + ", fire ticks " + p.getFireTicks()
                        + ", world " + p.getWorld().getName() + ", " + (p.isOnline() ? "online" : "offline"));
            }
            case "as" -> server.dispatch(server.getPlayer(w[1]), rest.substring(w[1].length()).trim());
            case "tab" -> System.out.println(server.tabComplete(w[1].equals("console") ? server.getConsoleSender()
                    : server.getPlayer(w[1]), rest.substring(w[1].length() + 1)));
            default -> server.dispatch(server.getConsoleSender(), line);
        }
    }
}
