package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import org.bukkit.entity.Player;

/**
 * Keeps the single spawn point under "spawn" in the homes config, beside the homes, so it survives a
 * restart.
 */
public class SpawnPoint {
    private final EssentiaX plugin;

    public SpawnPoint(EssentiaX plugin) {
        this.plugin = plugin;
    }

    /**
     * Does nothing without permission. A new call replaces the previous spawn and saves at once.
     */
    public void setSpawn(Player player) {
        if (!player.hasPermission("essentia.spawnpoint")) return;

        // The full location, including facing direction, is stored.
        plugin.getHomesConfig().set("spawn", player.getLocation());
        plugin.saveHomesConfig();
        player.sendMessage("§aSpawn point set!");
    }
}
