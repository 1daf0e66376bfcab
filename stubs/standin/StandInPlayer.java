// Stand-in of a Paper server's player (none can be had here): prints each message it gets and each
// change the server makes to it.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Prints each message and each change the server makes instead of sending anything to a client,
 * and keeps operator status, permissions, hidden players, inventory, place and game mode in
 * memory. rejoin copies all of these but the hidden set into a new object for StandInServer.join.
 */
public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final Set<String> permissions = new HashSet<>();
    private final Set<UUID> hidden = new HashSet<>();
    private final Inventory inventory = new Inventory();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private int ticksLived;

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location.clone();
    }

    /**
     * The same player joining again: a new object that keeps the operator status, permissions,
     * inventory, place and game mode, as a server keeps them across a rejoin.
     */
    StandInPlayer rejoin() {
        StandInPlayer again = new StandInPlayer(server, name, location);
        again.op = op;
        again.gameMode = gameMode;
        again.permissions.addAll(permissions);
        System.arraycopy(inventory.slots, 0, again.inventory.slots, 0, inventory.slots.length);
        return again;
    }

    void setOp(boolean value) {
        op = value;
    }

    void addPermission(String node) {
        permissions.add(node);
    }

    /**
     * The player's own step: nothing is printed, since the server did not move them.
     */
    void moveTo(Location to) {
        location = to.clone();
    }

    void age() {
        ticksLived++;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        // An operator gets every node here, whereas on Paper an operator gets only nodes that
        // default to op, not those that default to false.
        return op || permissions.contains(node);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        server.print("* " + name + " teleported to " + StandInServer.where(to));
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public int getTicksLived() {
        return ticksLived;
    }

    @Override
    public void remove() {
        server.print("* " + name + " removed");
    }

    @Override
    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    @Override
    public void sendActionBar(String message) {
        server.print("[" + name + " actionbar] " + message);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                if (position == ChatMessageType.ACTION_BAR) {
                    sendActionBar(component.toLegacyText());
                } else {
                    StandInPlayer.this.sendMessage(component.toLegacyText());
                }
            }
        };
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
        server.print("* " + name + " game mode " + mode);
    }

    @Override
    public void setCollidable(boolean collidable) {
        server.print("* " + name + " collidable " + collidable);
    }

    @Override
    public void setAllowFlight(boolean flight) {
        server.print("* " + name + " allow flight " + flight);
    }

    @Override
    public void setFlying(boolean value) {
        server.print("* " + name + " flying " + value);
    }

    @Override
    public void setPlayerListName(String listName) {
        server.print("* " + name + " list name \"" + listName + "\"");
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        if (player != this && hidden.add(player.getUniqueId())) {
            server.print("* " + name + " no longer sees " + player.getName());
        }
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        if (hidden.remove(player.getUniqueId())) {
            server.print("* " + name + " sees " + player.getName() + " again");
        }
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        server.print("* " + name + " potion effect " + effect.getType().getName());
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        server.print("* " + name + " potion effect " + type.getName() + " removed");
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * 36 slots; each slot that changes is printed.
     */
    private final class Inventory implements PlayerInventory {
        /**
         * Only the 36 storage slots, with none of the armour or off-hand slots that a Paper player
         * inventory has.
         */
        private final ItemStack[] slots = new ItemStack[36];

        @Override
        public int getSize() {
            return slots.length;
        }

        @Override
        public ItemStack getItem(int index) {
            return slots[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            slots[index] = item;
            server.print("* " + name + " slot " + index + ": " + (item == null ? "empty" : item));
        }

        @Override
        public ItemStack[] getContents() {
            return slots.clone();
        }

        @Override
        public void setContents(ItemStack[] items) {
            for (int i = 0; i < slots.length; i++) {
                ItemStack item = i < items.length ? items[i] : null;
                if (item != slots[i]) {
                    setItem(i, item);
                }
            }
        }

        @Override
        public void clear() {
            setContents(new ItemStack[0]);
        }
    }
}
