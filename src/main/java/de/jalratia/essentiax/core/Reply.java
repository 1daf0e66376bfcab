/*
 * Answers /reply by looking up the sender's last partner in an in-memory UUID map and forwarding
 * the joined arguments through send. Before that it makes the same player, permission and mute
 * checks that Msg makes. send is the one place where both message lines are formatted and the
 * partner map is updated in both directions, so either side can answer without typing a name.
 * Nothing in this class removes entries from the map.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /reply and delivers every private message, so that both /msg and /reply record the two
 * players as each other's last partner. Partners are kept in memory only.
 */
public class Reply implements CommandExecutor, TabCompleter {
    private final Mute mute;
    private final Language lang;
    /**
     * Maps each player to the last player they exchanged a message with. A newer message
     * overwrites the entry.
     */
    private final Map<UUID, UUID> lastPartners = new HashMap<>();

    public Reply(EssentiaX plugin, Mute mute, Language lang) {
        this.mute = mute;
        this.lang = lang;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        if (!player.hasPermission("essentia.reply")) return true;

        if (mute.isMuted(player)) {
            player.sendMessage(lang.get("mute.is_muted"));
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(lang.get("reply.usage"));
            return true;
        }

        // A missing entry means this player has neither sent nor received a private message since
        // the plugin started.
        UUID partnerId = lastPartners.get(player.getUniqueId());
        if (partnerId == null) {
            player.sendMessage(lang.get("reply.no_partner"));
            return true;
        }

        // The partner is looked up by UUID, which still works after a rename. If the partner has
        // left, the entry stays but this reply is refused.
        Player partner = Bukkit.getPlayer(partnerId);
        if (partner == null || !partner.isOnline()) {
            player.sendMessage(lang.get("reply.offline"));
            return true;
        }

        send(player, partner, String.join(" ", args));
        return true;
    }

    /**
     * Sends the message to the target with an echo to the sender.
     */
    public void send(Player sender, Player target, String message) {
        // The same placeholders feed both templates, so msg.receive and msg.sent can each use
        // %sender%, %target% and %message%.
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("sender", sender.getName());
        placeholders.put("target", target.getName());
        placeholders.put("message", message);
        target.sendMessage(lang.get("msg.receive", placeholders));
        sender.sendMessage(lang.get("msg.sent", placeholders));

        // Recording both directions is what lets Bob's /reply reach Alice right after Alice
        // messaged Bob.
        lastPartners.put(sender.getUniqueId(), target.getUniqueId());
        lastPartners.put(target.getUniqueId(), sender.getUniqueId());
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The arguments are the message itself, so nothing is suggested.
        return Collections.emptyList();
    }
}
