// Stand-in of the Paper API (no registry serves it): the display data of an item.
package org.bukkit.inventory.meta;

public interface ItemMeta {
    String getDisplayName();

    void setDisplayName(String name);
}
