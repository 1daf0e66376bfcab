/*
 * Puts operators into a vanish mode in which other players cannot see them. Entering saves the
 * inventory to a YAML file under the plugin's data folder, clears it, and hands out a visibility
 * toggle in slot 0 and a leave item in slot 8. Using these items, handled in onInteract, switches
 * between hidden and visible or leaves vanish; leaving restores the saved inventory, deletes the
 * file, shows the player again and undoes the flight, collision and tab list changes. The two UUID
 * sets are shared by the command, the interact handler and the join handler, which hides currently
 * hidden players from newcomers.
 */
package de.jalratia.essentiax.core;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Vanish implements CommandExecutor, Listener {

    private final JavaPlugin plugin;
    private final FileConfiguration config;
    private final Language lang;
    /**
     * vanishedPlayers means "in vanish mode"; invisiblePlayers is the subset currently hidden. The
     * green/gray item switches between those two states without leaving vanish. Both hold UUIDs, so a
     * player who rejoins while vanished is still in vanish mode and gets the saved inventory back.
     */
    private final Set<UUID> vanishedPlayers = new HashSet<>();
    private final Set<UUID> invisiblePlayers = new HashSet<>();

    public Vanish(JavaPlugin plugin, Language lang) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.lang = lang;
        // Registers this object as its own event listener, so the join and interact handlers work
        // as soon as it is constructed.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        // Only operator status is checked; permission nodes play no part here.
        if (!player.isOp()) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }

        // The same command toggles, and membership in vanishedPlayers decides the direction.
        if (vanishedPlayers.contains(player.getUniqueId())) {
            unvanish(player);
            player.sendMessage(ChatColor.GREEN + "You have left vanish mode.");
        } else {
            vanish(player);
            player.sendMessage(ChatColor.GREEN + "You entered vanish mode.");
        }
        return true;
    }

    private void vanish(Player player) {
        // Saving must come before the clear, or the items would be lost; the file is named after
        // the player's current name.
        saveInventory(player);
        player.getInventory().clear();

        ItemStack green = new ItemStack(Material.GREEN_GLAZED_TERRACOTTA);
        ItemMeta meta = green.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + "Visibility: Invisible");
        green.setItemMeta(meta);
        // Slots 0 and 8 are the first and last hotbar slots.
        player.getInventory().setItem(0, green);

        ItemStack barrier = new ItemStack(Material.BARRIER);
        meta = barrier.getItemMeta();
        meta.setDisplayName(ChatColor.RED + "Leave Vanish");
        barrier.setItemMeta(meta);
        player.getInventory().setItem(8, barrier);

        vanishedPlayers.add(player.getUniqueId());
        invisiblePlayers.add(player.getUniqueId());

        // The vanishing player is skipped; hidePlayer only reaches players online now, and onJoin
        // covers those who join later.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!online.equals(player)) {
                online.hidePlayer(plugin, player);
            }
        }

        // A duration of Integer.MAX_VALUE ticks keeps the effect until it is removed; the two
        // false flags turn off the ambient look and the particles.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, false, false));
        player.setAllowFlight(true);
        player.setFlying(true);
        player.setCollidable(false);
        player.setPlayerListName(""); // Remove TabList entry
        // Broadcasts the message under the vanish.left key to everyone, with the player's name
        // filled in.
        Bukkit.broadcastMessage(lang.get("vanish.left", Collections.singletonMap("player", player.getName())));
    }

    private void unvanish(Player player) {
        // Both sets are cleared first, so players who join later are no longer made to hide this
        // player.
        vanishedPlayers.remove(player.getUniqueId());
        invisiblePlayers.remove(player.getUniqueId());
        // Restoring runs before the file is deleted below; if no file exists, the control items
        // stay in the inventory.
        restoreInventory(player);

        // Inventar löschen
        File file = new File(plugin.getDataFolder(), "vanish/" + player.getName() + ".yml");
        if (file.exists()) file.delete();

        // Shows the player to everyone, whether they were hidden or in the visible state.
        for (Player online : Bukkit.getOnlinePlayers()) online.showPlayer(plugin, player);

        player.removePotionEffect(PotionEffectType.INVISIBILITY);
        player.setAllowFlight(false);
        player.setFlying(false);
        player.setCollidable(true);
        // Sets the tab list entry back to the plain account name.
        player.setPlayerListName(player.getName());
        Bukkit.broadcastMessage(lang.get("vanish.join", Collections.singletonMap("player", player.getName())));
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player joining = event.getPlayer();
        // Newcomers do not see players who are currently hidden. Vanished but visible players are
        // not in this set and are shown. Hidden players who are offline are skipped.
        for (UUID vanishedId : invisiblePlayers) {
            Player vanished = Bukkit.getPlayer(vanishedId);
            if (vanished != null) joining.hidePlayer(plugin,vanished);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        // Interactions with an empty hand carry no item and are ignored.
        if (item == null) return;

        // Only vanished players are affected; for everyone else these materials behave normally.
        if (!vanishedPlayers.contains(player.getUniqueId())) return;

        // Control items are recognized by material alone, not by display name.
        if (item.getType() == Material.GREEN_GLAZED_TERRACOTTA) {
            // Cancelling keeps the terracotta from being placed when it is used on a block.
            event.setCancelled(true);
            for (Player online : Bukkit.getOnlinePlayers()) online.showPlayer(plugin, player);
            player.removePotionEffect(PotionEffectType.INVISIBILITY);
            // Removed from invisiblePlayers so that players joining later see this player as well.
            invisiblePlayers.remove(player.getUniqueId());

            ItemStack gray = new ItemStack(Material.GRAY_GLAZED_TERRACOTTA);
            ItemMeta meta = gray.getItemMeta();
            meta.setDisplayName(ChatColor.GRAY + "Visibility: Visible");
            gray.setItemMeta(meta);
            player.getInventory().setItem(0, gray);

        } else if (item.getType() == Material.GRAY_GLAZED_TERRACOTTA) {
            event.setCancelled(true);
            for (Player online : Bukkit.getOnlinePlayers())
                if (!online.equals(player)) online.hidePlayer(plugin, player);
            player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, false, false));
            // Added back so that onJoin hides this player from later arrivals again.
            invisiblePlayers.add(player.getUniqueId());

            ItemStack green = new ItemStack(Material.GREEN_GLAZED_TERRACOTTA);
            ItemMeta meta = green.getItemMeta();
            meta.setDisplayName(ChatColor.GREEN + "Visibility: Invisible");
            green.setItemMeta(meta);
            player.getInventory().setItem(0, green);

        } else if (item.getType() == Material.BARRIER) {
            // Cancelling keeps the barrier from being placed.
            event.setCancelled(true);
            unvanish(player);
            player.sendMessage(ChatColor.GREEN + "You have left vanish mode.");
        }
    }

    private void saveInventory(Player player) {
        File dir = new File(plugin.getDataFolder(), "vanish");
        // mkdirs also creates the plugin data folder if it is missing.
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, player.getName() + ".yml");
        YamlConfiguration yml = new YamlConfiguration();
        ItemStack[] contents = player.getInventory().getContents();
        // Each slot is stored under its own key, starting at inventory.slot0; an empty slot is set
        // to null, which leaves no key in the file.
        for (int i = 0; i < contents.length; i++) yml.set("inventory.slot" + i, contents[i]);
        try { yml.save(file); } catch (IOException e) { e.printStackTrace(); }
    }

    private void restoreInventory(Player player) {
        File file = new File(plugin.getDataFolder(), "vanish/" + player.getName() + ".yml");
        // Without a saved file the inventory is left as it is.
        if (!file.exists()) return;
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        ItemStack[] contents = new ItemStack[player.getInventory().getSize()];
        // The array length follows the inventory's size, not the number of saved slots; missing
        // keys read as null, which setContents treats as empty slots.
        for (int i = 0; i < contents.length; i++) contents[i] = yml.getItemStack("inventory.slot" + i);
        player.getInventory().setContents(contents);
    }
}
