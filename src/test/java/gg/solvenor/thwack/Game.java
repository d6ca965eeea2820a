/*
 * Runs one game in a child JVM that has this test's class path, feeds it typed lines on standard
 * input and collects everything it prints. A reader thread appends each output line to a shared
 * buffer. send writes lines, await polls that buffer, and quit sends "quit", closes input, waits
 * for the process and the reader, then returns the whole text. play writes config files into the
 * folder before the process starts, and count tallies matches in the returned text.
 */
package gg.solvenor.thwack;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** One game of the mod, started by the stand-in's launcher in a JVM of its own and played from typed lines. */
final class Game {

    final Path dir;
    private final Process process;
    /**
     * Appended to by the reader thread and read by await and quit on the test thread, so it uses
     * StringBuffer, whose methods are synchronized.
     */
    private final StringBuffer out = new StringBuffer();
    private final Thread reader;

    Game(Path dir) throws IOException {
        this.dir = dir;
        // Uses the current JVM's executable so the child runs on the same Java, or "java" from the
        // PATH when the command is unknown.
        String java = ProcessHandle.current().info().command().orElse("java");
        // Merging stderr into stdout puts stack traces and log lines into the same buffer, in the
        // order they were printed.
        process = new ProcessBuilder(java, "-Dgame.dir=" + dir, "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.Launcher").redirectErrorStream(true).start();
        // lines() ends only when the child closes its output, normally at exit, so joining this
        // thread in quit collects the last lines.
        reader = new Thread(() -> process.inputReader(StandardCharsets.UTF_8).lines().forEach(l -> out.append(l).append('\n')));
        reader.start();
    }

    /** Plays the lines in a fresh game folder holding the given config files (name, content, …). */
    static String play(Path dir, String[] configs, String... lines) throws Exception {
        // Reads configs as name and content pairs: {"thwack.json", "{...}"} writes
        // config/thwack.json. An array of odd length throws on its last name.
        for (int i = 0; i < configs.length; i += 2) config(dir, configs[i], configs[i + 1]);
        return new Game(dir).quit(lines);
    }

    static void config(Path dir, String name, String json) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve(name), json);
    }

    String config(String name) throws IOException {
        return Files.readString(dir.resolve("config").resolve(name));
    }

    Game send(String... lines) throws IOException {
        OutputStream in = process.getOutputStream();
        // Each line, including the last, ends in a newline, so the game can read every line as a
        // whole.
        in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
        return this;
    }

    void await(String text) throws InterruptedException {
        // Polls every 20 ms for up to 30 s. On timeout it fails with the full output, so the test
        // shows what was printed instead.
        for (long end = System.currentTimeMillis() + 30_000; !out.toString().contains(text); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("never printed " + text + ":\n" + out);
        }
    }

    /** Sends the last lines and quit, and returns all the game printed. */
    String quit(String... lines) throws Exception {
        send(lines).send("quit");
        // Closing stdin after "quit" gives the child end of input, so a read loop cannot hang
        // waiting for more lines.
        process.getOutputStream().close();
        // A process still alive after 60 s is killed, and whatever it printed is still returned.
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        reader.join(10_000);
        return out.toString();
    }

    static int count(String out, String text) {
        // Pattern.quote makes text such as "[see]" literal, and the -1 limit keeps trailing empty
        // pieces, so a match at the very end still counts. For example, "a[x]b[x]" splits into 3
        // pieces, giving 2. Matches are counted without overlap.
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
