// Stand-in of the Paper API (no registry serves it): how a player used an item.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR
}
