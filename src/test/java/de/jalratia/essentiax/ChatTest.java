/*
 * Checks private messages, muting, slow chat and chat clearing by scripting players in one session
 * and searching the transcript. A bracketed prefix names who was sent the line: a player such as
 * [Bob], [console], [broadcast] or [chat] for public chat, and a tab line lists completions. The
 * permission cases rely on op granting what plain players lack unless it is given with perm.
 */
package de.jalratia.essentiax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatTest {
    @TempDir
    Path server;

    @Test
    void msgReachesThePlayerAndReplyTheLastPartner() throws Exception {
        try (Session session = new Session(server)) {
            // Bob replies before any message exists, and Alice names an absent player and then
            // leaves out the text. Each error path therefore runs before the working exchange.
            String out = session.run("join Alice", "join Bob", "op Alice", "op Bob", "Bob /reply hello",
                    "Alice /msg Zed hi", "Alice /msg Bob", "Alice /msg Bob hi there", "Bob /reply hello you",
                    "Alice tab /msg B", "Alice tab /reply B");
            assertTrue(out.contains("[Bob] §cYou have nobody to reply to."), out);
            assertTrue(out.contains("[Alice] §cPlayer Zed not found or not online."), out);
            assertTrue(out.contains("[Alice] §eUsage: /msg <player> <message>"), out);
            // The receiver's line comes before the sender's echo, matching the order in
            // Reply.send.
            assertTrue(out.contains("[Bob] §7[Alice -> me] §fhi there\n[Alice] §7[me -> Bob] §fhi there"), out);
            assertTrue(out.contains("[Alice] §7[Bob -> me] §fhello you"), out);
            assertTrue(out.contains("[Alice tab] Bob\n"), out);
            // An empty completion list prints as an empty tab line, which is what /reply always
            // returns.
            assertTrue(out.contains("[Alice tab] \n"), out);
        }
    }

    @Test
    void muteStopsMsgReplyAndChatUntilUnmute() throws Exception {
        try (Session session = new Session(server)) {
            // Bob is given only the msg and reply permissions, so his /mute is refused silently
            // while the console's /mute goes through.
            session.run("join Alice", "join Bob", "op Alice", "perm Bob essentia.msg", "perm Bob essentia.reply",
                    "Alice /msg Bob hi");
            String out = session.run("Bob /mute Alice", "console /mute Bob", "Bob /msg Alice no", "Bob /reply no",
                    "Bob chat no");
            assertFalse(out.contains("Alice has been muted"), out);
            assertTrue(out.contains("[console] §aBob has been muted."), out);
            assertTrue(out.contains("[Bob] §cYou are muted.\n> Bob /reply no\n[Bob] §cYou are muted.\n> Bob chat no\n"
                    + "[Bob] §cYou are muted."), out);
            // Once Bob is muted, neither his private text nor his chat line may reach anyone.
            assertFalse(out.contains("no\n[Alice]") || out.contains("<Bob> no"), out);

            out = session.run("Alice /unmute Bob", "Bob /reply yes", "Bob chat yes");
            assertTrue(out.contains("[Alice] §7[Bob -> me] §fyes"), out);
            assertTrue(out.contains("[chat] <Bob> yes"), out);
        }
    }

    @Test
    void slowChatHoldsASecondMessageAndChatIsClearedOnCommandAndByTheTimer() throws Exception {
        // Slow chat gets a five-second cooldown and automatic clearing gets an interval of 1. Both
        // are read from extras.yml rather than config.yml.
        Session.write(server, "extras.yml", "slowchat:\n  enabled: true\n  cooldown_seconds: 5\n"
                + "clearchat:\n  auto:\n    enabled: true\n    interval: 1\n");
        try (Session session = new Session(server)) {
            String out = session.run("join Alice", "join Bob", "op Alice", "Bob chat one", "Bob chat two",
                    "Alice chat three", "Bob /clearchat", "Alice /clearchat");
            assertTrue(out.contains("[chat] <Bob> one"), out);
            assertTrue(out.contains("[Bob] §cSlowchat is enabled! Please wait "), out);
            assertFalse(out.contains("<Bob> two"), out);
            // Operators have the bypass permission.
            assertTrue(out.contains("[chat] <Alice> three"), out);
            // Bob lacks the permission for /clearchat, while Alice's call broadcasts the clear.
            assertTrue(out.contains("[Bob] §cYou do not have permission to use this command."), out);
            assertTrue(out.contains("[broadcast] §aChat has been cleared!"), out);
            // The interval is in minutes.
            assertFalse(session.run("wait 59.5").contains("cleared"));
            // The two waits add up to 60.1 seconds, which passes the one-minute mark, so the timer
            // may fire only in this second wait.
            assertTrue(session.run("wait 0.6").contains("[broadcast] §aChat has been cleared!"));
        }
    }
}
