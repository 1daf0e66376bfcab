// Stand-in of the Paper API (no registry serves it): anything that stands in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    Location getLocation();

    boolean teleport(Location location);

    UUID getUniqueId();

    int getTicksLived();

    void remove();
}
