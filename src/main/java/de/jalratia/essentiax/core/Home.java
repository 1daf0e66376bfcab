/*
 * Serves two commands from one executor. /sethome writes the player's current location under
 * homes.<uuid> in the homes config and saves the file at once. Any other command name routed here
 * reads that location back and teleports to it. The entry is keyed only by the player's UUID, so a
 * renamed player keeps the same home.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /sethome and /home; each player has one home, kept under homes.<uuid> in homes.yml.
 */
public class Home implements CommandExecutor {
    private final EssentiaX plugin;
    private final Language lang;

    public Home(EssentiaX plugin, Language lang) {
        this.plugin = plugin;
        this.lang = lang;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        // The permission node comes from the command name, so /sethome needs essentia.sethome and
        // /home needs essentia.home. A player without it gets no message at all.
        if (!player.hasPermission("essentia." + command.getName().toLowerCase())) return true;

        String path = "homes." + player.getUniqueId();
        if (command.getName().equalsIgnoreCase("sethome")) {
            // A second /sethome replaces the first home.
            plugin.getHomesConfig().set(path, player.getLocation());
            plugin.saveHomesConfig();
            player.sendMessage(lang.get("home.set"));
            return true;
        }

        Location home = plugin.getHomesConfig().getLocation(path);
        if (home == null) {
            player.sendMessage(lang.get("home.not_set"));
            return true;
        }
        player.teleport(home);
        player.sendMessage(lang.get("home.tp"));
        return true;
    }
}
