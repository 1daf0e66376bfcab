// Stand-in of the Paper API (no registry serves it): an online player, implemented by
// standin.StandInPlayer. The members of LivingEntity and HumanEntity that EssentiaX calls stand here.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends Entity, OfflinePlayer {
    void sendActionBar(String message);

    Spigot spigot();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    void setCollidable(boolean collidable);

    void setAllowFlight(boolean flight);

    void setFlying(boolean value);

    void setPlayerListName(String name);

    void hidePlayer(Plugin plugin, Player player);

    void showPlayer(Plugin plugin, Player player);

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    PlayerInventory getInventory();

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            // This throws here, while Spigot sends the component to the player.
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
