package de.jalratia.essentiax;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Console;

/**
 * Runs the plug-in on the stand-in console, in a server folder of the test's own, and hands back
 * what each batch of console lines printed.
 */
final class Session implements AutoCloseable {
    /**
     * Collects everything the console prints, and run empties it after each batch.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Console console;
    private boolean stopped;

    Session(Path serverFolder, boolean vault) throws Exception {
        // Autoflush, so each line is in the buffer before run reads it.
        console = new Console(serverFolder.toFile(), vault, new PrintStream(printed, true, StandardCharsets.UTF_8));
        console.start();
    }

    Session(Path serverFolder) throws Exception {
        this(serverFolder, false);
    }

    /**
     * Writes a file into the plug-in's data folder before the start, e.g. config.yml with short times.
     */
    static void write(Path serverFolder, String file, String text) throws IOException {
        Path path = serverFolder.resolve("plugins/EssentiaX").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    /**
     * Returns all that was printed since the last call, the start included.
     */
    String run(String... lines) {
        for (String line : lines) {
            console.execute(line);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return text;
    }

    /**
     * Disables the plug-in as the console's stop does and returns what that printed.
     */
    String stop() {
        // Stops at most once. A close after an explicit stop does not stop again, and still
        // returns any output left over.
        if (!stopped) {
            stopped = true;
            console.stop();
        }
        return run();
    }

    @Override
    public void close() {
        stop();
    }
}
