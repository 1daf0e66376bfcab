/*
 * Keeps a set of muted player UUIDs that /mute adds to and /unmute removes from, and exposes
 * isMuted for the private-message commands. The constructor registers this object as an event
 * listener. That registration is what lets onChat cancel public chat from a muted player and send
 * them a notice.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Handles /mute and /unmute. The muted players are kept in memory only, so a restart unmutes
 * everyone; Msg and Reply ask isMuted, and chat is blocked here.
 */
public class Mute implements CommandExecutor, Listener {
    private final Language lang;
    /**
     * Keyed by UUID, so a mute follows the player across rejoins while the server runs. Muting an
     * already muted player changes nothing.
     */
    private final Set<UUID> muted = new HashSet<>();

    public Mute(EssentiaX plugin, Language lang) {
        this.lang = lang;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returns without a message when the permission is missing; the console may mute too.
        if (!sender.hasPermission("essentia." + command.getName().toLowerCase())) return true;

        // Exactly one argument is accepted. The usage message fills %command% with the label that
        // was typed, for example unmute.
        if (args.length != 1) {
            sender.sendMessage(lang.get("mute.usage", Map.of("command", label)));
            return true;
        }

        // The exact-name lookup finds only online players, so an offline player can be neither
        // muted nor unmuted here.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(lang.get("mute.not_found", Map.of("player", args[0])));
            return true;
        }

        Map<String, String> placeholders = Map.of("player", target.getName());
        // Any command name other than mute takes the removal branch.
        if (command.getName().equalsIgnoreCase("mute")) {
            muted.add(target.getUniqueId());
            sender.sendMessage(lang.get("mute.muted", placeholders));
            target.sendMessage(lang.get("mute.you_muted"));
        } else {
            muted.remove(target.getUniqueId());
            sender.sendMessage(lang.get("mute.unmuted", placeholders));
            target.sendMessage(lang.get("mute.you_unmuted"));
        }
        return true;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // Cancelling the event stops the line from reaching other players; only the muted player
        // sees the notice.
        if (isMuted(event.getPlayer())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(lang.get("mute.is_muted"));
        }
    }

    public boolean isMuted(Player player) {
        return muted.contains(player.getUniqueId());
    }
}
