/*
 * /adminwarp teleports a permitted player to an online target, optionally switching to spectator
 * mode. Before the teleport it saves the warper's location and game mode, keyed by UUID.
 * /adminwarpback restores both and then clears them. Tab completion suggests online player names
 * for the first argument and the vanish flags for the second. One instance serves both commands,
 * so their maps are shared.
 */
package de.jalratia.essentiax.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Maps are keyed by player UUID, so stored entries outlast a rejoin; they are not removed on
 * logout.
 */
public class AdminWarp implements CommandExecutor, TabCompleter {
    private final JavaPlugin plugin;
    /**
     * Holds one return point per player, which the next warp overwrites.
     */
    private final Map<UUID, Location> lastLocation = new HashMap<>();
    /**
     * Removed only by /adminwarpback.
     */
    private final Map<UUID, GameMode> lastGameMode = new HashMap<>();

    public AdminWarp(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        if (!player.hasPermission("essentia.adminwarp")) return true;

        // Branches on the command name, because the same executor is registered for both commands.
        if (command.getName().equalsIgnoreCase("adminwarp") || command.getName().equalsIgnoreCase("aw")) {
            // Accepts exactly one or two arguments.
            if (args.length < 1 || args.length > 2) {
                player.sendMessage("§eUsage: /adminwarp <player> [v|vanish]");
                return true;
            }

            // Looks up the exact name, not a prefix.
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null || !target.isOnline()) {
                player.sendMessage("§cPlayer not found or not online.");
                return true;
            }

            // Any other second argument is ignored and gives a normal warp. For example,
            // "/adminwarp Alex x" teleports without spectator mode.
            boolean vanishMode = args.length == 2 && (args[1].equalsIgnoreCase("v") || args[1].equalsIgnoreCase("vanish"));

            // Each warp overwrites the stored return point, so two warps in a row lose the first
            // origin. The spectator mode of an earlier vanish warp does not replace the stored mode.
            lastLocation.put(player.getUniqueId(), player.getLocation());
            // When nothing is stored yet, the current mode is saved even if it is spectator. A
            // player who was already in spectator before the first warp therefore returns to
            // spectator.
            if (player.getGameMode() != GameMode.SPECTATOR || !lastGameMode.containsKey(player.getUniqueId())) {
                lastGameMode.put(player.getUniqueId(), player.getGameMode());
            }

            // Teleports to the target's position at this moment; the warper does not follow the
            // target afterwards.
            player.teleport(target.getLocation());

            if (vanishMode) {
                player.setGameMode(GameMode.SPECTATOR);
                player.sendMessage("§aStealth teleportiert zu " + target.getName() + " (Spectator)!");
            } else {
                player.sendMessage("§aTeleported to " + target.getName() + "!");
            }
        }
        else if (command.getName().equalsIgnoreCase("adminwarpback") || command.getName().equalsIgnoreCase("awb")) {
            if (!lastLocation.containsKey(player.getUniqueId())) {
                player.sendMessage("§cNo previous location stored.");
                return true;
            }
            // Teleports back to the saved location first, then restores the game mode.
            player.teleport(lastLocation.get(player.getUniqueId()));
            if (lastGameMode.containsKey(player.getUniqueId())) {
                player.setGameMode(lastGameMode.get(player.getUniqueId()));
                lastGameMode.remove(player.getUniqueId());
            } else {
                // Falls back to survival when no mode was stored.
                player.setGameMode(GameMode.SURVIVAL);
            }
            player.sendMessage("§aTeleported back to your previous location!");
            lastLocation.remove(player.getUniqueId());
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Console senders get an empty list.
        if (!(sender instanceof Player)) return completions;

        if (command.getName().equalsIgnoreCase("adminwarp") || command.getName().equalsIgnoreCase("aw")) {
            if (args.length == 1) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Prefix match without regard to case; for example, "al" suggests "Alex".
                    if (p.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                        completions.add(p.getName());
                    }
                }
            } else if (args.length == 2) {
                // An empty second argument, or just "v", offers both "vanish" and "v".
                if ("vanish".startsWith(args[1].toLowerCase())) {
                    completions.add("vanish");
                }
                if ("v".startsWith(args[1].toLowerCase())) {
                    completions.add("v");
                }
            }
        }
        return completions;
    }
}
