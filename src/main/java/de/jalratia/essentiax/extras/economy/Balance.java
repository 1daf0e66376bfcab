/*
 * Handles the balance command in three forms: no argument shows the sender's own balance, the word
 * top lists the richest stored accounts, and any other single word shows an online player's
 * balance. All amounts are read and formatted through the shared EssentiaXEconomy instance, and
 * each form checks its own permission before reading anything.
 */
package de.jalratia.essentiax.extras.economy;

import de.jalratia.essentiax.EssentiaX;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Balance implements CommandExecutor {
    private final EssentiaXEconomy essentiaXEconomy;
    private final EssentiaX plugin;

    public Balance(EssentiaX plugin, EssentiaXEconomy essentiaXEconomy) {
        this.plugin = plugin;
        this.essentiaXEconomy = essentiaXEconomy;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // The console has no balance, so the no-argument form is rejected for non-players
            // before the permission check.
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cOnly players can use this command without arguments.");
                return true;
            }
            Player player = (Player) sender;
            if (!sender.hasPermission("essentiax.extras.economy.balance")) {
                sender.sendMessage("§cYou do not have permission to use this command.");
                return true;
            }
            double balance = essentiaXEconomy.getBalance(player);
            sender.sendMessage("§aYour balance: §e" + essentiaXEconomy.format(balance));
            return true;
        } else if (args.length == 1) {
            // The word top is matched first, so a player literally named top cannot be looked up
            // by name here.
            if (args[0].equalsIgnoreCase("top")) {
                if (!sender.hasPermission("essentiax.extras.economy.balance.top")) {
                    sender.sendMessage("§cYou do not have permission to see the top balances.");
                    return true;
                }
                sender.sendMessage("§6--- §eTop Balances §6---");
                // Sorts by balance descending and keeps at most ten; in Vault mode getAllPlayers
                // returns an empty set, so only the header is sent.
                List<OfflinePlayer> top = essentiaXEconomy.getAllPlayers().stream()
                        .sorted(Comparator.comparingDouble(essentiaXEconomy::getBalance).reversed())
                        .limit(10)
                        .collect(Collectors.toList());
                for (int i = 0; i < top.size(); i++) {
                    OfflinePlayer p = top.get(i);
                    // An offline player can have no known name, so a fallback label keeps the line
                    // readable.
                    String name = p.getName() != null ? p.getName() : "Unknown";
                    double bal = essentiaXEconomy.getBalance(p);
                    sender.sendMessage("§e#" + (i + 1) + " §f" + name + ": §a" + essentiaXEconomy.format(bal));
                }
                return true;
            } else {
                if (!sender.hasPermission("essentiax.extras.economy.balance.other")) {
                    sender.sendMessage("§cYou do not have permission to see other players' balances.");
                    return true;
                }
                // Bukkit.getPlayer resolves only online players, so offline accounts are reported
                // as not found.
                Player target = Bukkit.getPlayer(args[0]);
                if (target == null) {
                    sender.sendMessage("§cPlayer not found.");
                    return true;
                }
                double balance = essentiaXEconomy.getBalance(target);
                sender.sendMessage("§f" + target.getName() + "'s balance: §a" + essentiaXEconomy.format(balance));
                return true;
            }
        }
        // Two or more arguments return false, which lets Bukkit reply with the command's usage
        // text.
        return false;
    }
}
