/*
 * Checks the teleport commands end to end: each test drives a Session over a temporary server
 * folder with scripted lines (joins, ops, commands, moves, deaths, waits) and searches the
 * returned text for player messages and teleport notices. Before each test a config.yml sets
 * one-second stand-still times, a ten-second tpa cooldown and a one-second afk delay. With those
 * settings a 1.2-second wait outlasts any stand-still check. Two Sessions opened in turn on one
 * folder stand for a restart.
 */
package de.jalratia.essentiax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportTest {
    /**
     * JUnit gives each test a fresh empty folder, so nothing one test saves is seen by another.
     */
    @TempDir
    Path server;

    @BeforeEach
    void shortTimes() throws Exception {
        Session.write(server, "config.yml", """
                back:
                  stand-still-time: 1
                tpa:
                  stand-still-time: 1
                  cooldown: 10
                afk:
                  afk-delay: 1
                """);
    }

    @Test
    void spawnPointIsSavedAndSpawnTeleportsThere() throws Exception {
        try (Session session = new Session(server)) {
            // The first /spawn fails because no spawn point exists yet. /spawnpoint then stores 5
            // 70 5, and the move to 9 64 9 shows that the last /spawn returns there.
            String out = session.run("join Alice", "op Alice", "Alice /spawn", "Alice move 5 70 5", "Alice /spawnpoint",
                    "Alice move 9 64 9", "Alice /spawn");
            assertTrue(out.contains("[Alice] §cNo spawn point has been set."), out);
            assertTrue(out.contains("* Alice teleported to world 5.0 70.0 5.0"), out);
        }
    }

    @Test
    void homesAreEachPlayersOwnAndSurviveARestart() throws Exception {
        try (Session session = new Session(server)) {
            // Bob's /home must fail even though Alice set one, so homes are kept per player.
            String out = session.run("join Alice", "join Bob", "op Alice", "op Bob", "Alice move 3 64 4",
                    "Alice /sethome", "Bob /home");
            assertTrue(out.contains("[Bob] §cYou have not set a home yet."), out);
        }
        // The second Session reads the same folder, so Alice's home at 3 64 4 must have been
        // written out by the first.
        try (Session session = new Session(server)) {
            String out = session.run("join Alice", "op Alice", "Alice /home");
            assertTrue(out.contains("* Alice teleported to world 3.0 64.0 4.0"), out);
        }
    }

    @Test
    void tpaAcceptedAfterStandingStillDeniedOrRefused() throws Exception {
        try (Session session = new Session(server)) {
            session.run("join Alice", "join Bob", "join Carol", "op Alice", "op Bob", "op Carol");
            // Alice moves after Bob accepts, inside the one-second stand-still time, so the
            // teleport is cancelled.
            String out = session.run("Alice /tpa", "Alice /tpa Zed", "Alice /tpa Bob", "Bob /tpaccept",
                    "Alice move 1 64 1", "wait 1.2");
            assertTrue(out.contains("[Alice] §eUsage: /tpa <player>"), out);
            assertTrue(out.contains("[Alice] §cPlayer Zed not found or not online."), out);
            assertTrue(out.contains("[Bob] §cTeleport canceled: the requester moved."), out);
            assertFalse(out.contains("Alice teleported"), out);

            // Bob moves before accepting, and Alice lands at 7 64 7, not where Bob stood when the
            // request was sent.
            out = session.run("Alice /tpa Bob", "Bob move 7 64 7", "Bob /tpaccept", "wait 1.2");
            assertTrue(out.contains("* Alice teleported to world 7.0 64.0 7.0"), out);

            // Only the start of the refusal is checked, so the remaining seconds are not pinned.
            out = session.run("Alice /tpa Carol", "Carol /tpdeny", "Carol /tpaccept");
            assertTrue(out.contains("[Alice] §cCarol denied your teleport request."), out);
            assertTrue(out.contains("[Carol] §cPlease wait "), out);
        }
    }

    @Test
    void tpaRequestExpiresAfterThirtySeconds() throws Exception {
        try (Session session = new Session(server)) {
            // 30.1 seconds goes just past the thirty-second lifetime, so both sides hear of the
            // expiry and Bob's accept finds nothing.
            String out = session.run("join Alice", "join Bob", "op Alice", "op Bob", "Alice /tpa Bob", "wait 30.1",
                    "Bob /tpaccept");
            assertTrue(out.contains("[Alice] §cYour teleport request to Bob has expired."), out);
            assertTrue(out.contains("[Bob] §cThe teleport request from Alice has expired."), out);
            assertTrue(out.contains("[Bob] §cYou have no pending teleport request."), out);
        }
    }

    @Test
    void backReturnsToTheDeathPointUnlessMovingOrOnCooldown() throws Exception {
        try (Session session = new Session(server)) {
            // The steps trace /back: no death yet, cancelled by the move to 2 64 2, fired during
            // the next 1.2-second wait, then refused by the cooldown with 9 seconds left.
            String out = session.run("join Alice", "op Alice", "Alice /back", "Alice move 20 64 20", "Alice die",
                    "Alice /back", "Alice move 2 64 2", "wait 1.2", "Alice /back", "wait 1.2", "Alice /back");
            assertTrue(out.contains("[Alice] §cNo death location found."), out);
            assertTrue(out.contains("[Alice] §cTeleport canceled because you moved."), out);
            assertTrue(out.contains("* Alice teleported to world 20.0 64.0 20.0"), out);
            assertTrue(out.contains("[Alice] §cPlease wait 9 seconds before using /back again."), out);
        }
    }

    @Test
    void backIsRefusedWhenDisabled() throws Exception {
        // shortTimes has already run, so this overwrites its config with one that only turns /back
        // off.
        Session.write(server, "config.yml", "back:\n  enabled: false\n");
        try (Session session = new Session(server)) {
            String out = session.run("join Alice", "op Alice", "Alice die", "Alice /back");
            assertTrue(out.contains("[Alice] §c/back is disabled on this server."), out);
        }
    }

    @Test
    void adminWarpInVanishModeAndBackRestoresTheGameMode() throws Exception {
        try (Session session = new Session(server)) {
            // Completion lists players after "/adminwarp " and mode words after "/aw Bob ". The
            // first /awb restores 0 64 0 and CREATIVE, and the second finds nothing stored.
            String out = session.run("join Alice", "join Bob", "op Alice", "Alice /gamemode c", "Bob move 8 64 8",
                    "Alice tab /adminwarp ", "Alice tab /aw Bob ", "Alice /aw Bob v", "Alice /awb", "Alice /awb");
            assertTrue(out.contains("[Alice tab] Alice, Bob"), out);
            assertTrue(out.contains("[Alice tab] vanish, v"), out);
            assertTrue(out.contains("* Alice teleported to world 8.0 64.0 8.0\n* Alice game mode SPECTATOR"), out);
            assertTrue(out.contains("* Alice teleported to world 0.0 64.0 0.0\n* Alice game mode CREATIVE"), out);
            assertTrue(out.contains("[Alice] §cNo previous location stored."), out);

            // The stored place and game mode must survive a quit and rejoin between /aw and /awb.
            out = session.run("Alice /aw Bob v", "quit Alice", "join Alice", "Alice /awb");
            assertTrue(out.contains("* Alice teleported to world 0.0 64.0 0.0\n* Alice game mode CREATIVE"), out);
        }
    }
}
