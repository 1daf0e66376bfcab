// Stand-in of the Paper API (no registry serves it): a player is pushed, as by knockback.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.util.Vector;

public class PlayerVelocityEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;

    /**
     * The velocity is dropped; Bukkit's event keeps it.
     */
    public PlayerVelocityEvent(Player player, Vector velocity) {
        super(player);
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
