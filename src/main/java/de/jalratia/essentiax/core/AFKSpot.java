/*
 * Handles /afkspot set and /afkspot delete by changing the spot held in the shared AFK instance.
 * The sender must be a player with the essentia.afkspot permission, and the AFK-spot feature must
 * be enabled in the config; otherwise the command stops early.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AFKSpot implements CommandExecutor {
    private final EssentiaX plugin;
    private final AFK afk;
    private final Language lang;

    public AFKSpot(EssentiaX plugin, AFK afk, Language lang) {
        this.plugin = plugin;
        this.afk = afk;
        this.lang = lang;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            return true;
        }
        Player player = (Player) sender;
        // A player without the permission gets no message.
        if (!player.hasPermission("essentia.afkspot")) {
            return true;
        }

        if (!ConfigHelper.getSafeBoolean(plugin.getConfig(), "afk.afkspot.enabled", false)) {
            player.sendMessage(lang.get("afkspot.disabled"));
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(lang.get("afkspot.usage"));
            return true;
        }

        // Subcommands are matched without regard to case, and any arguments after the first are
        // ignored.
        switch (args[0].toLowerCase()) {
            case "set":
                // Uses the player's exact current location. The spot lives only in AFK's memory.
                afk.setAfkSpot(player.getLocation());
                player.sendMessage(lang.get("afkspot.set"));
                break;
            case "delete":
                afk.deleteAfkSpot();
                player.sendMessage(lang.get("afkspot.delete"));
                break;
            default:
                player.sendMessage(lang.get("afkspot.usage"));
        }
        return true;
    }
}
