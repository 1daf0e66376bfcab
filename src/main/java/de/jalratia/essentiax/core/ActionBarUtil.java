/*
 * Shows a message in a player's action bar, choosing the API call by a server type name fixed at
 * construction and falling back to plain chat for unknown types.
 */
package de.jalratia.essentiax.core;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarUtil {

    private final String serverType;

    public ActionBarUtil(String serverType) {
        // Lowercased once so that names like "Paper" or "SPIGOT" match the cases below.
        this.serverType = serverType.toLowerCase();
    }

    public void sendActionBar(Player player, String message) {
        // Null or offline players are silently skipped.
        if (player == null || !player.isOnline()) return;

        switch (serverType) {
            case "paper", "purpur", "folia" -> {
                player.sendActionBar(message);
            }
            case "spigot", "bukkit" -> {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
            }
            default -> {
                // Fallback – falls kein bekannter Servertyp gesetzt wurde
                player.sendMessage(message);
            }
        }
    }
}
