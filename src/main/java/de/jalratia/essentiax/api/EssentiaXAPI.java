/*
 * Holds one static plugin reference that init sets and getCore returns; it is null until init
 * runs.
 */
package de.jalratia.essentiax.api;

import org.bukkit.plugin.java.JavaPlugin;

public class EssentiaXAPI {
    private static JavaPlugin core;

    public static void init(JavaPlugin plugin) {
        core = plugin;
    }

    public static JavaPlugin getCore() {
        return core;
    }
}
