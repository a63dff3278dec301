/*
 * Handles /pvpsiphon. Only senders with the reload permission get past the first check, and only a
 * first argument of reload does anything. That argument re-reads the shared SiphonConfig, so the
 * listener's next event uses the new values.
 */
package com.galvitec.pvpsiphon;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles administrative commands for PvPSiphon.
 */
public class PvPSiphonCommand implements CommandExecutor {

    private final PvPSiphon plugin;
    private final SiphonConfig config;

    public static final String RELOAD_PERMISSION = "pvpsiphon.reload";

    public PvPSiphonCommand(PvPSiphon plugin, SiphonConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(RELOAD_PERMISSION)) {
            sender.sendMessage("§cYou do not have permission to use this command.");
            return true;
        }

        // Anything other than a first argument of reload, in any letter case, prints usage;
        // arguments after it are ignored.
        if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {
            sender.sendMessage("§cUsage: /pvpsiphon reload");
            return true;
        }

        config.load();
        sender.sendMessage("§a[PvPSiphon] Configuration reloaded. Enabled: " + config.isEnabled());

        // Only players hear the confirmation sound, using the command-sound settings just loaded;
        // the console gets only the message.
        if (sender instanceof Player player && config.isCommandSoundEnabled()) {
            player.playSound(player.getLocation(), config.getCommandSoundType(),
                    config.getCommandSoundVolume(), config.getCommandSoundPitch());
        }

        return true;
    }
}
