// Stand-in of the Paper API (no registry serves it): one block of a world; equal blocks share world and coordinates.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
