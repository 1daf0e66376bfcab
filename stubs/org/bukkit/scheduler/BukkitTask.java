// Stand-in of the Paper API (no registry serves it): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
