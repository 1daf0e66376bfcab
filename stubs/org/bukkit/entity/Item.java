// Stand-in of the Paper API (no registry serves it): a dropped item.
package org.bukkit.entity;

public interface Item extends Entity {
}
