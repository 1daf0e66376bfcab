/*
 * Checks plugin start-up and shutdown, and the loading of addon jars placed in
 * plugins/EssentiaX/addons before the session starts. The helpers jar and add build those jars on
 * disk one entry at a time. Each try-with-resources closes its jar before the session reads it.
 * The order of addon calls is checked by the position of each line in one transcript that runs
 * from start to stop.
 */
package de.jalratia.essentiax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jalratia.essentiax.addons.RecordingAddon;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartAndAddonsTest {
    @TempDir
    Path server;

    @Test
    void startWritesTheDefaultsAndStopDisables() throws Exception {
        Path data = server.resolve("plugins/EssentiaX");
        try (Session session = new Session(server)) {
            // No config is written beforehand, so the files checked afterwards must be created by
            // the start itself.
            String start = session.run("join Alice", "op Alice", "Alice /tpa");
            assertTrue(start.contains("EssentiaX has been successfully enabled!"), start);
            // The language from config.yml answers the command.
            assertTrue(start.contains("[Alice] §eUsage: /tpa <player>"), start);
            // stop is called inside the block, so the close at the end of the try does nothing
            // more.
            assertTrue(session.stop().contains("Disabling EssentiaX"));
        }
        // The default files are checked only after the session has ended.
        for (String file : new String[] {"config.yml", "homes.yml", "extras.yml", "extras/economy.yml"}) {
            assertTrue(Files.exists(data.resolve(file)), file);
        }
        assertTrue(Files.readString(data.resolve("config.yml")).contains("language: en_us"));
    }

    @Test
    void anAddonIsLoadedBeforeTheCommandsEnabledAfterAndDisabledAtStop() throws Exception {
        // The compiled addon class is copied from the test classpath into the jar under its
        // resource path, de/jalratia/essentiax/addons/RecordingAddon.class.
        String classFile = RecordingAddon.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream jar = jar("recording.jar")) {
            String addonYml = "name: Recording\nmain: " + RecordingAddon.class.getName() + "\n";
            add(jar, "addon.yml", addonYml.getBytes(StandardCharsets.UTF_8));
            add(jar, classFile, RecordingAddon.class.getClassLoader().getResourceAsStream(classFile).readAllBytes());
        }
        try (Session session = new Session(server)) {
            // run with no lines returns the start output, and stop adds the shutdown output,
            // giving one transcript in which to compare positions.
            String out = session.run() + session.stop();
            int load = out.indexOf("addon onLoad, core set: true");
            int enable = out.indexOf("addon onEnable");
            int enabled = out.indexOf("successfully enabled");
            int disable = out.indexOf("addon onDisable");
            // load >= 0 guards against a missing line, since indexOf returns -1. The chain then
            // requires onLoad, onEnable, the enabled message and onDisable in that order.
            assertTrue(load >= 0 && load < enable && enable < enabled && enabled < disable, out);
        }
    }

    @Test
    void jarsWithoutAddonYmlOrWithAnotherClassAreSkipped() throws Exception {
        try (JarOutputStream jar = jar("empty.jar")) {
            add(jar, "readme.txt", new byte[0]);
        }
        try (JarOutputStream jar = jar("other.jar")) {
            // java.lang.String can be loaded but is not an addon type, so this jar is refused
            // after its class is found.
            add(jar, "addon.yml", "main: java.lang.String\n".getBytes(StandardCharsets.UTF_8));
        }
        try (Session session = new Session(server)) {
            String out = session.run("join Alice", "Alice /spawn");
            assertTrue(out.contains("[Addons] addon.yml fehlt in empty.jar"), out);
            assertTrue(out.contains("[Addons] java.lang.String implementiert nicht EssentiaXAddon!"), out);
            assertTrue(out.contains("successfully enabled"), out);
            // Splitting with limit -1 yields exactly one piece only when the success text never
            // appears, so no addon may have loaded.
            assertEquals(1, out.split("Erfolgreich geladen", -1).length, out);
        }
    }

    private JarOutputStream jar(String name) throws IOException {
        Path addons = server.resolve("plugins/EssentiaX/addons");
        Files.createDirectories(addons);
        return new JarOutputStream(Files.newOutputStream(addons.resolve(name)));
    }

    private static void add(JarOutputStream jar, String name, byte[] bytes) throws IOException {
        jar.putNextEntry(new JarEntry(name));
        OutputStream out = jar;
        out.write(bytes);
        // closeEntry finishes the entry so that the next putNextEntry starts a new one.
        jar.closeEntry();
    }
}
