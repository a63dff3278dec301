// Stand-in for the Bukkit API: the attribute the plug-in reads.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
