/*
 * Teleports the player to the location stored under the top-level key spawn in the homes config,
 * the same file that holds the homes. If that key is missing, or does not hold a location, the
 * player is told that no spawn is set.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Teleports to the spawn point that SpawnPoint keeps in the homes config.
 */
public class Spawn implements CommandExecutor {
    private final EssentiaX plugin;
    private final Language lang;

    public Spawn(EssentiaX plugin, Language lang) {
        this.plugin = plugin;
        this.lang = lang;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        // Unlike Home, the permission is fixed to essentia.spawn whatever the command name.
        if (!player.hasPermission("essentia.spawn")) return true;

        Location spawn = plugin.getHomesConfig().getLocation("spawn");
        if (spawn == null) {
            player.sendMessage(lang.get("spawn.not_set"));
            return true;
        }
        player.teleport(spawn);
        player.sendMessage(lang.get("spawn.tp"));
        return true;
    }
}
