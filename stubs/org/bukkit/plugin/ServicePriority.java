// Stand-in of the Paper API (no registry serves it).
package org.bukkit.plugin;

/**
 * Only Normal; Bukkit also has Lowest, Low, High and Highest.
 */
public enum ServicePriority {
    Normal
}
