/*
 * Starts a repeating task, once per second, that scans every entity in every loaded world. It
 * removes dropped items and experience orbs that have existed for at least the configured number
 * of seconds. The on/off flags and the times are read once when the object is built, so later
 * config changes do not reach the running task.
 */
package de.jalratia.essentiax.core;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Despawn {

    private final JavaPlugin plugin;

    public Despawn(JavaPlugin plugin) {
        this.plugin = plugin;
        // Writes the default config.yml only if none exists yet.
        plugin.saveDefaultConfig();
        startDespawnTask();
    }

    private void startDespawnTask() {
        boolean itemEnabled = ConfigHelper.getSafeBoolean(plugin.getConfig(), "despawn.items.enabled", true);
        boolean xpEnabled = ConfigHelper.getSafeBoolean(plugin.getConfig(), "despawn.xp.enabled", true);

        // Both times are in seconds and default to 300.
        int itemTime = ConfigHelper.getSafeInt(plugin.getConfig(), "despawn.items.time", 300);
        int xpTime = ConfigHelper.getSafeInt(plugin.getConfig(), "despawn.xp.time", 300);

        // runTaskTimer runs the scan on the main server thread, starting after 20 ticks and
        // repeating every 20 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (World world : Bukkit.getWorlds()) {
                    for (Entity entity : world.getEntities()) {
                        // else-if suffices because an entity is never both an item and an orb.
                        if (itemEnabled && entity instanceof Item) {
                            Item item = (Item) entity;
                            // Converts ticks to milliseconds at 50 ms per tick. For example, 300 s
                            // is 300000 ms, or 6000 ticks. When the server runs below 20 ticks per
                            // second, items last longer in real time.
                            if (item.getTicksLived() * 50L >= itemTime * 1000L) {
                                item.remove();
                            }
                        } else if (xpEnabled && entity instanceof ExperienceOrb) {
                            ExperienceOrb xp = (ExperienceOrb) entity;
                            if (xp.getTicksLived() * 50L >= xpTime * 1000L) {
                                xp.remove();
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }
}
