/*
 * Covers a range of server commands: game mode, time votes, vanish, balances read from a file or
 * from Vault, and item despawning. Each test runs in a fresh server folder, scripts players and
 * checks the printed transcript. Some tests also read the plugin's data folder or a live player
 * inventory.
 */
package de.jalratia.essentiax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jalratia.essentiax.api.EssentiaXAPI;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerJobsTest {
    @TempDir
    Path server;

    @Test
    void gameModeChangesByNameOrShortFormAndRefusesAnUnknownOne() throws Exception {
        try (Session session = new Session(server)) {
            // c is accepted as a short form. An unknown name and a missing argument each get their
            // own message.
            String out = session.run("join Alice", "Alice /gamemode c", "Alice /gamemode spectator",
                    "Alice /gamemode x", "Alice /gamemode");
            assertTrue(out.contains("* Alice game mode CREATIVE"), out);
            assertTrue(out.contains("* Alice game mode SPECTATOR"), out);
            assertTrue(out.contains("[Alice] Unbekannter Gamemode: x"), out);
            assertTrue(out.contains("[Alice] Bitte gib einen Gamemode an"), out);
        }
    }

    @Test
    void timeVotePassesWithEnoughVotesAndFailsAfterTheDuration() throws Exception {
        // A one-second vote lets the failing vote run out within the later wait 2.2.
        Session.write(server, "config.yml", "timevote:\n  duration: 1\n");
        try (Session session = new Session(server)) {
            // Bob votes before any vote exists and Carol lacks the permission to start one, so it
            // is Alice's /day that starts the vote.
            String out = session.run("join Alice", "join Bob", "join Carol", "op Alice", "Bob /vote", "Carol /day",
                    "Alice /day", "Bob /vote", "Bob /vote");
            assertTrue(out.contains("[Bob] §cThere is no active time vote."), out);
            assertTrue(out.contains("[Carol] §cYou do not have permission to start this time vote."), out);
            // Two of three online players in favour gives 66%, above the 50% threshold, so the
            // time is set to 1000 at once.
            assertTrue(out.contains("[broadcast] §eBob voted! (66%/50%)\n* world time 1000"), out);

            // A second vote is refused while the night vote runs. With only the starter's vote,
            // one of three, the night vote lapses and the time is not changed.
            out = session.run("Alice /night", "Alice /noon", "wait 2.2");
            assertTrue(out.contains("[Alice] §cThere is already a time vote in progress."), out);
            assertTrue(out.contains("[broadcast] §cTime change to night failed."), out);
            assertFalse(out.contains("world time"), out);

            // Leaving and rejoining does not reset a player's vote.
            out = session.run("Alice /day", "quit Alice", "join Alice", "Alice /vote");
            assertTrue(out.contains("[Alice] §cYou have already voted."), out);
        }
    }

    @Test
    void vanishHidesAnOperatorAndGivesTheInventoryBack() throws Exception {
        try (Session session = new Session(server)) {
            session.run("join Alice", "join Bob", "op Alice");
            // A named item in slot 3 shows that vanish stores and restores the exact item, display
            // name included.
            ItemStack keepsake = new ItemStack(Material.BARRIER);
            ItemMeta meta = keepsake.getItemMeta();
            meta.setDisplayName("Keepsake");
            keepsake.setItemMeta(meta);
            Bukkit.getPlayerExact("Alice").getInventory().setItem(3, keepsake);

            String out = session.run("Bob /vanish", "Alice /vanish", "join Carol");
            assertTrue(out.contains("[Bob] §cYou do not have permission to use this command!"), out);
            // Vanishing empties the inventory and puts tool items in slots 0 and 8. Other players,
            // including one who joins later, no longer see Alice.
            assertTrue(out.contains("* Alice slot 3: empty"), out);
            assertTrue(out.contains("* Alice slot 0: GREEN_GLAZED_TERRACOTTA"), out);
            assertTrue(out.contains("* Alice slot 8: BARRIER \"§cLeave Vanish\""), out);
            assertTrue(out.contains("* Bob no longer sees Alice"), out);
            assertTrue(out.contains("[broadcast] §eAlice left the game"), out);
            assertTrue(out.contains("* Carol no longer sees Alice"), out);
            // The stored inventory is a YAML file named after the player in the vanish folder. The
            // file is deleted once the items are given back.
            Path saved = server.resolve("plugins/EssentiaX/vanish/Alice.yml");
            assertTrue(Files.readString(saved, StandardCharsets.UTF_8).contains("Keepsake"));

            // Using slot 0 makes Alice visible again, and using slot 8 leaves vanish entirely.
            out = session.run("Alice use 0", "Alice use 8");
            assertTrue(out.contains("* Carol sees Alice again\n* Alice potion effect INVISIBILITY removed\n"
                    + "* Alice slot 0: GRAY_GLAZED_TERRACOTTA"), out);
            assertTrue(out.contains("* Alice slot 3: BARRIER \"Keepsake\""), out);
            assertTrue(out.contains("[Alice] §aYou have left vanish mode."), out);
            assertFalse(Files.exists(saved));

            // Running /vanish a second time also leaves vanish mode and restores the items.
            out = session.run("Alice /vanish", "Alice /vanish");
            assertTrue(out.contains("* Alice slot 3: BARRIER \"Keepsake\"\n"), out);
            assertTrue(out.contains("[Alice] §aYou have left vanish mode."), out);

            // Vanish state survives quitting and rejoining, so the next /vanish still leaves
            // vanish mode and gives the items back.
            out = session.run("Alice /vanish", "quit Alice", "join Alice", "Alice /vanish");
            assertTrue(out.contains("[Alice] §aYou have left vanish mode."), out);
            assertTrue(out.contains("* Alice slot 3: BARRIER \"Keepsake\"\n"), out);
        }
    }

    @Test
    void balanceShowsOwnTopAndOthersFromTheEconomyFile() throws Exception {
        // The file keys balances by the UUIDs that id computes, so they match the players who
        // join.
        Session.write(server, "extras/economy.yml", "players:\n  " + id("Alice") + ": 50.0\n  " + id("Bob")
                + ": 300.0\n  " + id("Carol") + ": 120.0\n");
        try (Session session = new Session(server)) {
            String out = session.run("join Alice", "join Bob", "join Carol", "join Dave",
                    "perm Alice essentiax.extras.economy.balance", "Alice /balance", "Alice /balance top", "op Dave",
                    "Dave /balance top", "Dave /balance Bob", "Dave /balance Dave", "Dave /balance Zed",
                    "Dave /balance a b");
            assertTrue(out.contains("[Alice] §aYour balance: §e$50.0"), out);
            assertTrue(out.contains("[Alice] §cYou do not have permission to see the top balances."), out);
            assertTrue(out.contains("[Dave] §e#1 §fBob: §a$300.0\n[Dave] §e#2 §fCarol: §a$120.0\n"
                    + "[Dave] §e#3 §fAlice: §a$50.0\n"), out);
            assertTrue(out.contains("[Dave] §fBob's balance: §a$300.0"), out);
            // Dave, who has no entry in the file, is shown $100.0.
            assertTrue(out.contains("[Dave] §fDave's balance: §a$100.0"), out);
            assertTrue(out.contains("[Dave] §cPlayer not found."), out);
            // More than one argument gets the usage line.
            assertTrue(out.contains("[Dave] /balance [top|player]"), out);
        }
    }

    @Test
    void balanceComesFromVaultWhenEnabledAndInstalled() throws Exception {
        Session.write(server, "extras.yml", "economy:\n  vault-enabled: true\n");
        // The second argument turns Vault on. The deposit goes straight to the registered economy,
        // so /balance must read the amount back from there.
        try (Session session = new Session(server, true)) {
            session.run("join Alice", "op Alice");
            EssentiaXAPI.getCore().getServer().getServicesManager().getRegistration(Economy.class).getProvider()
                    .depositPlayer(Bukkit.getPlayerExact("Alice"), 25);
            String out = session.run("Alice /balance");
            assertTrue(out.contains("[Alice] §aYour balance: §e25.00 Coins"), out);
        }
    }

    @Test
    void despawnRemovesOnlyDropsOlderThanTheirTime() throws Exception {
        // Item drops get a despawn time of 1, which the waits below treat as seconds.
        Session.write(server, "config.yml", "despawn:\n  items:\n    time: 1\n");
        try (Session session = new Session(server)) {
            // At the check, item 1 is 1.2 seconds old and is removed, while item 3 is only 0.7
            // seconds old and stays. The orb is never removed.
            String out = session.run("drop item 1 64 1", "drop orb 2 64 2", "wait 0.5", "drop item 3 64 3", "wait 0.7");
            assertTrue(out.contains("* item 1 removed"), out);
            assertFalse(out.contains("* orb 2 removed") || out.contains("* item 3 removed"), out);
            // One more second puts item 3 past its time.
            assertTrue(session.run("wait 1").contains("* item 3 removed"));
        }
    }

    private static UUID id(String name) {
        // Offline-mode servers give each player the name-based UUID of "OfflinePlayer:" plus the
        // name, so this reproduces the IDs of the joined players.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
