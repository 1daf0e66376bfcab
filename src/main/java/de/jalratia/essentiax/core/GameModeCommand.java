/*
 * Lets a player change their own game mode with /gamemode and a mode name or short form, matched
 * without regard to case. Its messages are fixed German text rather than entries from Language.
 */
package de.jalratia.essentiax.core;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GameModeCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console cannot use the command, because it always applies to the sender.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Nur Spieler können diesen Befehl ausführen.");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            player.sendMessage("Bitte gib einen Gamemode an: survival, creative, adventure, spectator");
            return true;
        }

        String modeArg = args[0].toLowerCase();
        GameMode mode;

        // Besides the full names, accepts the short forms s, c, a and sp. For example, "/gamemode
        // SP" is lowercased to "sp" and gives SPECTATOR.
        switch (modeArg) {
            case "survival":
            case "s":
                mode = GameMode.SURVIVAL;
                break;
            case "creative":
            case "c":
                mode = GameMode.CREATIVE;
                break;
            case "adventure":
            case "a":
                mode = GameMode.ADVENTURE;
                break;
            case "spectator":
            case "sp":
                mode = GameMode.SPECTATOR;
                break;
            default:
                // Echoes the argument exactly as it was typed.
                player.sendMessage("Unbekannter Gamemode: " + args[0]);
                return true;
        }

        player.setGameMode(mode);
        // Reports the enum name in lower case, for example "creative".
        player.sendMessage("Gamemode geändert zu " + mode.name().toLowerCase());
        return true;
    }

}
