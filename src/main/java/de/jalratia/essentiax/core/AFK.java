/*
 * Runs a two-phase AFK state. /afk starts a countdown that a once-per-second task drives. While
 * the countdown runs, taking damage or moving to another block cancels it. When it reaches zero,
 * the player is marked AFK, loses collision and may be teleported to the shared AFK spot, with
 * their old location saved. While AFK, damage and velocity events are cancelled, and any change of
 * position ends AFK and sends the player back to the saved location. AFKSpot sets the spot through
 * setAfkSpot and deleteAfkSpot, and isAfk and removeAfk let other code query or clear the state.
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class AFK implements CommandExecutor, Listener {
    private final EssentiaX plugin;
    private final Language lang;
    private final ActionBarUtil actionBarUtil;
    /**
     * Maps a player to the time the countdown should end, in milliseconds. Only the presence of
     * the key is checked: it means "counting down", and the task below does the actual timing.
     */
    private final Map<UUID, Long> afkDelayMap = new HashMap<>();
    /**
     * Only true is ever stored; when a player has no entry, they are not AFK.
     */
    private final Map<UUID, Boolean> afkActive = new HashMap<>();
    /**
     * Filled only when the player was teleported to the AFK spot. It is the location they return
     * to when AFK ends.
     */
    private final Map<UUID, Location> previousLocations = new HashMap<>();
    /**
     * Held in memory only, so it is null until /afkspot set runs and again after a restart.
     */
    private Location afkSpot = null;

    public AFK(EssentiaX plugin, Language lang) {
        this.plugin = plugin;
        this.lang = lang;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        
        // Defaults to "paper". The value decides how ActionBarUtil sends action-bar text.
        String serverType = plugin.getConfig().getString("afk.server-type", "paper");
        this.actionBarUtil = new ActionBarUtil(serverType);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();
        
        // Damage during the countdown cancels it, but the damage itself still applies. The return
        // skips the protection check below.
        if (afkDelayMap.containsKey(player.getUniqueId())) {
            afkDelayMap.remove(player.getUniqueId());
            player.sendMessage(lang.get("afk.canceled_damage"));
            sendNotAfkActionbar(player);
            return;
        }

        // A player who is fully AFK takes no damage.
        if (afkActive.getOrDefault(player.getUniqueId(), false)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        
        if (afkDelayMap.containsKey(player.getUniqueId())) {
            // Compares blocks, so turning the head or moving inside one block keeps the countdown
            // going. For example, moving from x 10.2 to 10.8 stays in the same block.
            if (!event.getFrom().getBlock().equals(event.getTo().getBlock())) {
                afkDelayMap.remove(player.getUniqueId());
                player.sendMessage(lang.get("afk.canceled_move"));
                sendNotAfkActionbar(player);
            }
        } else if (afkActive.getOrDefault(player.getUniqueId(), false)) {
            // Comparing position vectors ignores yaw and pitch, so looking around keeps the player
            // AFK, but any change of position, however small, ends it.
            if (!event.getFrom().toVector().equals(event.getTo().toVector())) {
                afkActive.remove(player.getUniqueId());
                player.setCollidable(true);
                
                // Removing the saved location means the return teleport happens only once.
                Location prev = previousLocations.remove(player.getUniqueId());
                if (prev != null) {
                    // Cancelling the move holds the player in place, and the teleport back runs on
                    // the next tick, after this event has been handled.
                    event.setCancelled(true);
                    plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            player.teleport(prev);
                        }
                    });
                }
                sendNotAfkActionbar(player);
                player.sendMessage(lang.get("afk.canceled_move"));
            }
        }
    }

    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        Player player = event.getPlayer();
        
        // Blocks velocity changes such as knockback while the player is AFK.
        if (afkActive.getOrDefault(player.getUniqueId(), false)) {
            event.setCancelled(true);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            return true;
        }
        
        Player player = (Player) sender;
        
        // The enabled check comes before the permission check, so players without the permission
        // still see the disabled message.
        if (!ConfigHelper.getSafeBoolean(plugin.getConfig(), "afk.enabled", true)) {
            player.sendMessage(lang.get("afk.disabled"));
            return true;
        }

        // A player without the permission gets no message.
        if (!player.hasPermission("essentia.afk")) {
            return true;
        }

        int afkDelay = ConfigHelper.getSafeInt(plugin.getConfig(), "afk.afk-delay", 5);
        // With the default delay of 5, the stored value is now + 5000 ms.
        afkDelayMap.put(player.getUniqueId(), System.currentTimeMillis() + (afkDelay * 1000L));
        
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("seconds", String.valueOf(afkDelay));
        player.sendMessage(lang.get("afk.start", placeholders));

        // Runs first after 20 ticks and then every 20 ticks. With a delay of 5, it shows 5, 4, 3,
        // 2, 1 and activates on its fifth run, about 5 seconds after the command. A delay of 0 or
        // less shows that value once and activates on the first run.
        new BukkitRunnable() {
            int seconds = afkDelay;
            
            @Override
            public void run() {
                // Stops the task when the player has left or when a move or damage event removed
                // the countdown entry.
                if (!player.isOnline() || !afkDelayMap.containsKey(player.getUniqueId())) {
                    cancel();
                    return;
                }

                Map<String, String> countdownPlaceholders = new HashMap<>();
                countdownPlaceholders.put("seconds", String.valueOf(seconds));
                actionBarUtil.sendActionBar(player, lang.get("afk.countdown", countdownPlaceholders));
                
                seconds--;
                if (seconds <= 0) {
                    afkDelayMap.remove(player.getUniqueId());
                    afkActive.put(player.getUniqueId(), true);
                    player.setCollidable(false);
                    
                    // The teleport needs both the config flag and a set spot. The current location
                    // is saved first so that moving later brings the player back.
                    if (ConfigHelper.getSafeBoolean(plugin.getConfig(), "afk.afkspot.enabled", false) && afkSpot != null) {
                        previousLocations.put(player.getUniqueId(), player.getLocation());
                        player.teleport(afkSpot);
                    }
                    
                    if (ConfigHelper.getSafeBoolean(plugin.getConfig(), "afk.actionbar.enabled", true)) {
                        actionBarUtil.sendActionBar(player, lang.get("afk.actionbar"));
                    }
                    player.sendMessage(lang.get("afk.now"));
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
        return true;
    }

    private void sendNotAfkActionbar(Player player) {
        if (ConfigHelper.getSafeBoolean(plugin.getConfig(), "afk.actionbar.enabled", true)) {
            actionBarUtil.sendActionBar(player, lang.get("afk.not_afk"));
        }
    }

    /**
     * Called by AFKSpot. The new spot only affects players whose countdown ends after this call.
     */
    public void setAfkSpot(Location location) {
        this.afkSpot = location;
    }

    public void deleteAfkSpot() {
        this.afkSpot = null;
    }

    public boolean isAfk(Player player) {
        return afkActive.getOrDefault(player.getUniqueId(), false);
    }

    /**
     * Clears only the active flag and restores collision. A saved return location stays stored,
     * and no teleport back takes place.
     */
    public void removeAfk(Player player) {
        afkActive.remove(player.getUniqueId());
        player.setCollidable(true);
    }
}
