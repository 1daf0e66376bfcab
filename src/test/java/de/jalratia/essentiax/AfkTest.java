/*
 * Drives the plugin's AFK handling through scripted sessions and checks the printed transcript.
 * Each test first writes a short afk-delay into config.yml, so the countdown finishes within the
 * seconds that wait lines advance. Several assertions match whole runs of lines, so they fix the
 * order of events as well as their presence. For example, the countdown lines must come before
 * collision is switched off.
 */
package de.jalratia.essentiax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AfkTest {
    @TempDir
    Path server;

    @Test
    void afkCountsDownThenBlocksDamageUntilTheNextMove() throws Exception {
        Session.write(server, "config.yml", "afk:\n  afk-delay: 2\n");
        try (Session session = new Session(server)) {
            // Moving during the countdown cancels the first /afk, and damage cancels the second.
            // Only the third, left alone for 2.1 seconds, completes.
            String out = session.run("join Alice", "op Alice", "Alice /afk", "Alice move 3 64 3", "wait 1",
                    "Alice /afk", "Alice hurt", "wait 1", "Alice /afk", "wait 2.1", "Alice hurt", "Alice move 4 64 4",
                    "Alice hurt");
            assertTrue(out.contains("> Alice move 3 64 3\n[Alice] §cYou moved, you are no longer AFK."), out);
            assertTrue(out.contains("[Alice] §cYou took damage, AFK canceled."), out);
            // With afk-delay 2, the action bar counts 2 and then 1 before the player becomes
            // non-collidable.
            assertTrue(out.contains("> wait 2.1\n[Alice actionbar] §eAFK in 2...\n[Alice actionbar] §eAFK in 1...\n"
                    + "* Alice collidable false"), out);
            // Once the player is AFK, damage is absorbed and knockback suppressed instead of
            // ending AFK.
            assertTrue(out.contains("[Alice] §aYou are now AFK.\n> Alice hurt\n* Alice takes no damage\n"
                    + "* Alice is not knocked back"), out);
            assertTrue(out.contains("* Alice collidable true"), out);
            assertTrue(out.contains("> Alice move 4 64 4\n* Alice collidable true\n"
                    + "[Alice actionbar] §aYou are no longer AFK\n[Alice] §cYou moved, you are no longer AFK.\n> Alice hurt\n* Alice takes damage"), out);
        }
    }

    @Test
    void spigotServersGetTheCountdownThroughBungeeChat() throws Exception {
        // server-type spigot selects the other delivery route for the countdown. Only the text is
        // checked, not its exact formatting.
        Session.write(server, "config.yml", "afk:\n  afk-delay: 1\n  server-type: spigot\n");
        try (Session session = new Session(server)) {
            String out = session.run("join Alice", "op Alice", "Alice /afk", "wait 1.1");
            assertTrue(out.contains("[Alice actionbar] ") && out.contains("AFK in 1..."), out);
        }
    }

    @Test
    void afkSpotIsRefusedWhileDisabledAndElseSendsAnAfkPlayerThereAndBack() throws Exception {
        // This first session writes no config, so the AFK spot is off by default.
        try (Session session = new Session(server)) {
            String out = session.run("join Alice", "op Alice", "Alice /afkspot set");
            assertTrue(out.contains("[Alice] §cThe AFK spot is disabled on this server."), out);
        }
        Session.write(server, "config.yml", "afk:\n  afk-delay: 1\n  afkspot:\n    enabled: true\n");
        try (Session session = new Session(server)) {
            // An unknown subcommand prints the usage line. The spot is set at 50 70 50, and the
            // player, after going AFK at 5 64 5, is sent there and kept there. Moving brings the
            // player back to 5 64 5.
            String out = session.run("join Alice", "op Alice", "Alice /afkspot", "Alice /afkspot move",
                    "Alice move 50 70 50", "Alice /afkspot set", "Alice move 5 64 5", "Alice /afk", "wait 1.1",
                    "Alice move 6 64 5", "wait 0.1");
            assertTrue(out.contains("> Alice /afkspot move\n[Alice] §eUsage: /afkspot <set|delete>"), out);
            assertTrue(out.contains("* Alice teleported to world 50.0 70.0 50.0"), out);
            assertTrue(out.contains("* Alice stays at world 50.0 70.0 50.0"), out);
            assertTrue(out.contains("* Alice teleported to world 5.0 64.0 5.0"), out);

            out = session.run("Alice /afkspot delete", "Alice /afk", "wait 1.1");
            assertTrue(out.contains("[Alice] §aAFK spot deleted!"), out);
            // Once the spot is deleted, becoming AFK teleports nobody.
            assertFalse(out.contains("teleported"), out);
        }
    }
}
