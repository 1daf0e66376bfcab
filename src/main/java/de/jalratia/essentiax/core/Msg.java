/*
 * Handles the private-message command. It checks, in order, that the sender is a player with
 * essentia.msg, is not muted according to Mute, gave both a target and some text, and that the
 * target is online. It then hands the joined text to Reply.send, which delivers it and records
 * both players as each other's partner. Tab completion offers online player names for the first
 * argument only.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /msg <player> <text…>; the message goes out through Reply, which records the partners.
 */
public class Msg implements CommandExecutor, TabCompleter {
    private final Reply reply;
    private final Mute mute;
    private final Language lang;

    public Msg(EssentiaX plugin, Reply reply, Mute mute, Language lang) {
        this.reply = reply;
        this.mute = mute;
        this.lang = lang;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        // A player without essentia.msg is ignored silently. Returning true keeps Bukkit from
        // printing the command's usage line.
        if (!player.hasPermission("essentia.msg")) return true;

        if (mute.isMuted(player)) {
            player.sendMessage(lang.get("mute.is_muted"));
            return true;
        }

        // Both a name and at least one word are required, so /msg Bob on its own ends here with
        // the usage message.
        if (args.length < 2) {
            player.sendMessage(lang.get("msg.usage"));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(lang.get("msg.not_found", Map.of("player", args[0])));
            return true;
        }

        // Arguments from index 1 on are joined again with single spaces, so /msg Bob hi there
        // delivers "hi there".
        reply.send(player, target, String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is a player name; the rest is the message.
        if (args.length == 1) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Matching is a case-insensitive prefix test, so typing "b" offers Bob.
                if (p.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(p.getName());
                }
            }
        }
        return completions;
    }
}
