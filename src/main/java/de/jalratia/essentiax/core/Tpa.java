/*
 * Handles teleport requests through tpa, tpaccept and tpdeny. A tpa stores one pending request per
 * target, keyed by the target's UUID with the requester as value, and schedules its expiry after
 * 30 seconds; a newer request to the same target replaces the older one. Accepting or denying
 * removes the request; accepting then starts a countdown in which the requester must stay in the
 * same block before being teleported to the accepting player. The cooldowns map, filled after a
 * completed accept or a deny, is checked for the sender at the start of every command, so it
 * blocks all three commands for the player who answered.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Tpa implements CommandExecutor {

    private final EssentiaX plugin;
    private final Language lang;
    /**
     * Target UUID to requester UUID; each target has at most one pending request.
     */
    private final Map<UUID, UUID> requests = new HashMap<>();
    /**
     * Player UUID to the time in milliseconds when that player's cooldown began.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public Tpa(EssentiaX plugin, Language lang) {
        this.plugin = plugin;
        this.lang = lang;
    }

    private boolean hasPermission(Player player, String permission) {
        // The wildcard node grants all three commands; without either node the command ends
        // silently.
        return player.hasPermission("essentia.tp.*") || player.hasPermission(permission);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        // Read on every command, so config changes apply at once; the defaults are 5 seconds
        // standing still and no cooldown.
        int standTime = ConfigHelper.getSafeInt(plugin.getConfig(), "tpa.stand-still-time", 5);
        int cooldownTime = ConfigHelper.getSafeInt(plugin.getConfig(), "tpa.cooldown", 0);

        long now = System.currentTimeMillis();
        if (cooldowns.containsKey(player.getUniqueId())) {
            // Integer division truncates: with a 10 second cooldown started 3.5 seconds ago this
            // gives 6500 / 1000 = 6, and at 9.5 seconds it gives 0, so the command goes through.
            // With the default cooldown of 0 the result is never positive.
            long remaining = (cooldowns.get(player.getUniqueId()) + cooldownTime * 1000L - now) / 1000L;
            if (remaining > 0) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("seconds", String.valueOf(remaining));
                player.sendMessage(lang.get("tpa.cooldown", placeholders));
                return true;
            }
        }

        if (command.getName().equalsIgnoreCase("tpa")) {
            if (!hasPermission(player, "essentia.tpa")) return true;

            if (args.length != 1) {
                player.sendMessage(lang.get("tpa.usage", new HashMap<>()));
                return true;
            }

            // Looks the target up by full name, not by a name prefix.
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null || !target.isOnline()) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("player", args[0]);
                player.sendMessage(lang.get("tpa.not_found", placeholders));
                return true;
            }

            // A copy of the requester's UUID marks this very request for its expiry timer.
            UUID request = new UUID(player.getUniqueId().getMostSignificantBits(), player.getUniqueId().getLeastSignificantBits());
            // Replaces any request already pending for this target; the earlier requester gets no
            // message about it.
            requests.put(target.getUniqueId(), request);
            Map<String, String> placeholdersSender = new HashMap<>();
            placeholdersSender.put("player", target.getName());
            player.sendMessage(lang.get("tpa.sent", placeholdersSender));

            Map<String, String> placeholdersTarget = new HashMap<>();
            placeholdersTarget.put("player", player.getName());
            target.sendMessage(lang.get("tpa.receive", placeholdersTarget));

            // Automatisches Verfallen nach 30 Sekunden
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Expires the request only if it is still this very request. A newer request,
                    // from someone else or the same player, or one already accepted or denied, is
                    // left alone.
                    if (requests.get(target.getUniqueId()) == request) {
                        requests.remove(target.getUniqueId());

                        Map<String, String> senderMap = new HashMap<>();
                        senderMap.put("player", target.getName());
                        player.sendMessage(lang.get("tpa.expired_sender", senderMap));

                        Map<String, String> targetMap = new HashMap<>();
                        targetMap.put("player", player.getName());
                        target.sendMessage(lang.get("tpa.expired_target", targetMap));
                    }
                }
            }.runTaskLater(plugin, 20L * 30); // 30 Sekunden = 600 Ticks

        } else if (command.getName().equalsIgnoreCase("tpaccept")) {
            if (!hasPermission(player, "essentia.tpaccept")) return true;
            // Removing both fetches and clears the request, so it cannot be answered twice and its
            // expiry timer later finds nothing and stays silent.
            UUID requesterUUID = requests.remove(player.getUniqueId());

            if (requesterUUID == null) {
                player.sendMessage(lang.get("tpa.no_request", new HashMap<>()));
                return true;
            }

            // Found by UUID, so a requester who left and came back is still matched.
            Player requester = Bukkit.getPlayer(requesterUUID);
            if (requester == null || !requester.isOnline()) {
                player.sendMessage(lang.get("tpa.offline", new HashMap<>()));
                return true;
            }

            // Only the requester's position is recorded; the accepting player is free to move.
            Location initial = requester.getLocation();

            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(standTime));
            player.sendMessage(lang.get("tpa.stand", placeholders));

            new BukkitRunnable() {
                // The timer runs at once and then every 20 ticks; with standTime 5 the runs see 5,
                // 4, 3, 2, 1, 0 and teleport on the sixth, about 5 seconds after accepting.
                int seconds = standTime;

                @Override
                public void run() {
                    // Compares block coordinates, not exact positions, so turning or small moves
                    // inside one block do not cancel the teleport.
                    if (!requester.isOnline() || !requester.getLocation().getBlock().getLocation().equals(initial.getBlock().getLocation())) {
                        player.sendMessage(lang.get("tpa.canceled", new HashMap<>()));
                        cancel();
                        return;
                    }

                    // On success the cooldown goes to the accepting player, not the requester; a
                    // canceled countdown sets none.
                    if (seconds <= 0) {
                        // Uses the accepting player's location at this moment, so the requester
                        // lands where that player is now, not where they stood when accepting.
                        requester.teleport(player.getLocation());

                        Map<String, String> tpMap = new HashMap<>();
                        tpMap.put("player", player.getName());
                        requester.sendMessage(lang.get("tpa.tp", tpMap));

                        Map<String, String> acceptMap = new HashMap<>();
                        acceptMap.put("player", requester.getName());
                        player.sendMessage(lang.get("tpa.accept", acceptMap));

                        // Cooldown setzen
                        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());

                        // Ends the timer after the teleport; the decrement below still runs once
                        // but has no further effect.
                        cancel();
                    }
                    seconds--;
                }
            }.runTaskTimer(plugin, 0L, 20L);

        } else if (command.getName().equalsIgnoreCase("tpdeny")) {
            if (!hasPermission(player, "essentia.tpdeny")) return true;
            UUID requesterUUID = requests.remove(player.getUniqueId());

            if (requesterUUID == null) {
                player.sendMessage(lang.get("tpa.no_request", new HashMap<>()));
                return true;
            }

            Player requester = Bukkit.getPlayer(requesterUUID);
            // A requester who is offline gets no notice; only the denying player is told.
            if (requester != null && requester.isOnline()) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("player", player.getName());
                requester.sendMessage(lang.get("tpa.denied_sender", placeholders));
            }
            Map<String, String> playerMap = new HashMap<>();
            // Bukkit.getPlayer returns null for a requester who is not online, so the name then
            // falls back to unknown.
            playerMap.put("player", requester != null ? requester.getName() : "unknown");
            player.sendMessage(lang.get("tpa.deny", playerMap));

            // Cooldown setzen
            cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
        }

        // Every command name, handled or not, returns true, so Bukkit never prints usage text for
        // these commands.
        return true;
    }
}
