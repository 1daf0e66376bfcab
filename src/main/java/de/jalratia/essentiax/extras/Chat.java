/*
 * Throttles and clears server chat using settings read once from extras.yml when the object is
 * built. The constructor loads that file, starts an optional repeating clear task, then registers
 * the instance as a chat listener and as the /clearchat executor. Chat events check a per-player
 * timestamp map to enforce the slowchat cooldown, and both the timer and the command end in the
 * same clearChat broadcast.
 */
package de.jalratia.essentiax.extras;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Chat implements Listener, CommandExecutor {

    private final JavaPlugin plugin;
    private final FileConfiguration extrasConfig;
    /**
     * Time in milliseconds of each player's last accepted message; concurrent because chat events
     * can arrive off the main server thread.
     */
    private final ConcurrentHashMap<UUID, Long> lastMessageTime = new ConcurrentHashMap<>();

    public Chat(JavaPlugin plugin) {
        this.plugin = plugin;
        this.extrasConfig = YamlConfiguration.loadConfiguration(createExtrasFile());
        loadAutoClearTask();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        plugin.getCommand("clearchat").setExecutor(this);
    }

    private File createExtrasFile() {
        // If the file is missing, the bundled default is copied out before loading, so a first
        // start reads the default settings.
        File extrasFile = new File(plugin.getDataFolder(), "extras.yml");
        if (!extrasFile.exists()) {
            extrasFile.getParentFile().mkdirs();
            plugin.saveResource("extras.yml", false);
        }
        return extrasFile;
    }

    private void loadAutoClearTask() {
        boolean autoClear = extrasConfig.getBoolean("clearchat.auto.enabled", false);
        if (autoClear) {
            int interval = extrasConfig.getInt("clearchat.auto.interval", 60);
            // The interval is in minutes and converted to ticks at 20 per second, e.g. 60 minutes
            // gives 60*60*20 = 72000 ticks for both the first delay and the period.
            new BukkitRunnable() {
                @Override
                public void run() {
                    clearChat();
                }
            }.runTaskTimer(plugin, interval * 60L * 20L, interval * 60L * 20L);
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        boolean slowChatEnabled = extrasConfig.getBoolean("slowchat.enabled", false);
        int cooldown = extrasConfig.getInt("slowchat.cooldown_seconds", 5);
        Player player = event.getPlayer();
        if (slowChatEnabled && !player.hasPermission("essentiax.slowchat.bypass")) {
            long now = System.currentTimeMillis();
            long last = lastMessageTime.getOrDefault(player.getUniqueId(), 0L);
            // Example with cooldown 5: a message 3200 ms after the last one fails 3200 < 5000, and
            // wait is (5000-3200)/1000 = 1 because integer division drops the fraction.
            if (now - last < (cooldown * 1000L)) {
                long wait = (cooldown * 1000L - (now - last)) / 1000L;
                player.sendMessage(ChatColor.RED + "Slowchat is enabled! Please wait " + wait + " seconds.");
                // Cancelled messages do not update the timestamp, so the cooldown keeps counting
                // from the last message that went through.
                event.setCancelled(true);
                return;
            }
            lastMessageTime.put(player.getUniqueId(), now);
        }
    }

    private void clearChat() {
        // One hundred blank lines push earlier messages out of view in players' chat windows
        // before the notice appears.
        for (int i = 0; i < 100; i++) {
            Bukkit.broadcastMessage("");
        }
        Bukkit.broadcastMessage(ChatColor.GREEN + "Chat has been cleared!");
    }

    // Handle /clearchat command
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("clearchat")) {
            return false;
        }

        // The config switch is checked before the permission, so when it is disabled even
        // permitted senders get the disabled notice.
        boolean clearchatEnabled = extrasConfig.getBoolean("clearchat.enabled", true); // Check if the command is enabled in the config
        if (!clearchatEnabled) {
            sender.sendMessage(ChatColor.RED + "ClearChat command is disabled in the config.");
            return true;
        }

        if (!sender.hasPermission("essentiax.clearchat")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        clearChat();
        return true; // Command was successful
    }
}
