// Stand-in of a Paper server's world (none can be had here): its time, its blocks by coordinates,
// and the items and experience orbs dropped into it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;

/**
 * Keeps dropped items and orbs in a list that tick() ages, along with online players, and remove()
 * shrinks, printing each change through the server.
 */
final class StandInWorld implements World {
    private final StandInServer server;
    private final List<Drop> drops = new ArrayList<>();
    private int nextDrop = 1;

    StandInWorld(StandInServer server) {
        this.server = server;
    }

    Location spawn() {
        return new Location(this, 0, 64, 0);
    }

    void drop(boolean orb, Location location) {
        Drop drop = orb ? new Orb(location) : new DroppedItem(location);
        drops.add(drop);
        server.print("* " + drop.getName() + " appears at " + StandInServer.where(location));
    }

    void tick() {
        drops.forEach(drop -> drop.ticksLived++);
        server.getOnlinePlayers().forEach(player -> ((StandInPlayer) player).age());
    }

    @Override
    public String getName() {
        return "world";
    }

    @Override
    public void setTime(long time) {
        // Only prints the time and stores nothing, unlike Bukkit, where setTime changes the
        // world's time.
        server.print("* " + getName() + " time " + time);
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<>(drops);
        entities.addAll(server.getOnlinePlayers());
        return entities;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    private record StandInBlock(World world, int x, int y, int z) implements Block {
        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }
    }

    private abstract class Drop implements Entity {
        private final Location location;
        private final int number = nextDrop++;
        private int ticksLived;

        Drop(Location location) {
            this.location = location;
        }

        @Override
        public void sendMessage(String message) {
        }

        @Override
        public String getName() {
            return (this instanceof Orb ? "orb " : "item ") + number;
        }

        @Override
        public boolean hasPermission(String name) {
            return false;
        }

        @Override
        public boolean isOp() {
            return false;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public boolean teleport(Location to) {
            return false;
        }

        @Override
        public UUID getUniqueId() {
            // Derived from the drop counter, unlike the random ids real entities get.
            return new UUID(0, number);
        }

        @Override
        public int getTicksLived() {
            return ticksLived;
        }

        @Override
        public void remove() {
            drops.remove(this);
            server.print("* " + getName() + " removed");
        }
    }

    private final class DroppedItem extends Drop implements Item {
        DroppedItem(Location location) {
            super(location);
        }
    }

    private final class Orb extends Drop implements ExperienceOrb {
        Orb(Location location) {
            super(location);
        }
    }
}
