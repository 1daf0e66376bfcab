/*
 * Records each player's last death location and teleports them there on /back. The player must
 * first stand in the same block for a set number of seconds, and a cooldown then applies. Death
 * points are kept in memory and are not cleared after use, so /back can be repeated once the
 * cooldown ends.
 */
package de.jalratia.essentiax.core;

import de.jalratia.essentiax.EssentiaX;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Back implements CommandExecutor, Listener {
    private final EssentiaX plugin;
    private final Language lang;
    /**
     * Overwritten on each death and never removed.
     */
    private final Map<UUID, Location> deathPoints = new HashMap<>();
    /**
     * Holds the time of the last successful /back teleport, in milliseconds.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public Back(EssentiaX plugin, Language lang) {
        this.plugin = plugin;
        this.lang = lang;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        deathPoints.put(player.getUniqueId(), player.getLocation());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            return true;
        }
        Player player = (Player) sender;

        if (!ConfigHelper.getSafeBoolean(plugin.getConfig(), "back.enabled", true)) {
            player.sendMessage(lang.get("back.disabled"));
            return true;
        }

        // A player without the permission gets no message.
        if (!player.hasPermission("essentia.back")) {
            return true;
        }

        Location lastDeath = deathPoints.get(player.getUniqueId());
        if (lastDeath == null) {
            player.sendMessage(lang.get("back.not_found"));
            return true;
        }

        int standTime = ConfigHelper.getSafeInt(plugin.getConfig(), "back.stand-still-time", 3);
        int cooldownTime = ConfigHelper.getSafeInt(plugin.getConfig(), "back.cooldown", 10);
        long now = System.currentTimeMillis();

        if (cooldowns.containsKey(player.getUniqueId())) {
            // The remaining time is truncated to whole seconds. For example, with the last
            // teleport at 0 ms, a cooldown of 10 and now at 9500 ms, (10000 - 9500) / 1000 is 0,
            // so the command goes through.
            long remaining = (cooldowns.get(player.getUniqueId()) + (cooldownTime * 1000L) - now) / 1000;
            if (remaining > 0) {
                player.sendMessage(lang.get("back.cooldown").replace("%seconds%", String.valueOf(remaining)));
                return true;
            }
        }

        Location initial = player.getLocation();
        player.sendMessage(lang.get("back.stand").replace("%seconds%", String.valueOf(standTime)));

        // Runs at once and then every 20 ticks. With a stand time of 3, the runs at 0, 20 and 40
        // ticks count down to 0, and the run at 60 ticks teleports, about 3 seconds later. A stand
        // time of 0 teleports on the first run.
        new BukkitRunnable() {
            int seconds = standTime;

            @Override
            public void run() {
                if (!player.isOnline()) {
                    cancel();
                    return;
                }

                // Compares block locations, so turning the head or moving inside the starting
                // block does not cancel the wait.
                if (!player.getLocation().getBlock().getLocation().equals(initial.getBlock().getLocation())) {
                    player.sendMessage(lang.get("back.canceled"));
                    cancel();
                    return;
                }

                if (seconds <= 0) {
                    player.teleport(lastDeath);
                    player.sendMessage(lang.get("back.tp"));
                    // The cooldown starts only after a successful teleport, so an attempt
                    // cancelled by moving does not trigger it.
                    cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
                    cancel();
                }
                seconds--;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        return true;
    }
}
