// Stand-in of the Paper API (no registry serves it): a player's inventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
