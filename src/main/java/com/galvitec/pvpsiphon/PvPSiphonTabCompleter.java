package com.galvitec.pvpsiphon;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Suggests the arguments of /pvpsiphon.
 */
public class PvPSiphonTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Hidden from senders without the permission, as the command hides its usage from them.
        if (sender.hasPermission(PvPSiphonCommand.RELOAD_PERMISSION)
                && args.length == 1 && "reload".startsWith(args[0].toLowerCase())) {
            return List.of("reload");
        }
        return List.of();
    }
}
