// Stand-in of the Paper API (no registry serves it): the side of a block that was clicked.
package org.bukkit.block;

public enum BlockFace {
    SELF
}
