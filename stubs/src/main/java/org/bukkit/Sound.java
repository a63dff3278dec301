// Stand-in for the Bukkit API: the sound names the plug-in and its config use, and a few more.
package org.bukkit;

public enum Sound {
    ENTITY_WITHER_SHOOT, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_PLING
}
