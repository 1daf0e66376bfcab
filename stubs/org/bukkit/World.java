// Stand-in of the Paper API (no registry serves it): a world, implemented by standin.StandInWorld.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {
    String getName();

    void setTime(long time);

    List<Entity> getEntities();

    Block getBlockAt(int x, int y, int z);
}
