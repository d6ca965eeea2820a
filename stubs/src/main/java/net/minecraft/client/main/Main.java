// Stand-in for Minecraft 1.21's game: one server and one client, 20 ticks a second, played from typed lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Main {

    private static final String PLAYER = "Player";

    private Main() {
    }

    /**
     * Minecraft's Main parses launch arguments and opens the game. This one reads typed lines from
     * standard input on a daemon thread and runs the loop below.
     */
    public static void main(String[] args) throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception e) {
                System.out.println("input closed: " + e);
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        MinecraftServer server = new MinecraftServer();
        class_310 client = class_310.method_1551();
        client.connect(server, PLAYER);
        int waiting = 0;
        for (long next = System.currentTimeMillis(); ; next += 50) {
            // Server and client tick here on this one thread, server first, unlike Minecraft,
            // whose integrated server ticks on a thread of its own.
            server.tick();
            client.tick();
            if (waiting > 0) waiting--;
            while (waiting == 0 && !lines.isEmpty()) {
                String line = lines.poll().trim();
                if (line.equals("quit")) {
                    client.disconnect();
                    server.leave(server.player(PLAYER));
                    return;
                }
                try {
                    waiting = play(line, server, client);
                } catch (RuntimeException e) {
                    System.out.println("Not understood: " + line + " (" + e.getMessage() + ")");
                }
            }
            Thread.sleep(Math.max(0, next + 50 - System.currentTimeMillis()));
        }
    }

    /** Plays one typed line; returns how many ticks to let pass before the next. */
    private static int play(String line, MinecraftServer server, class_310 client) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "wait" -> {
                return Integer.parseInt(words[1]);
            }
            case "join" -> server.join(words[1], pos(words, 2), null);
            case "leave" -> server.leave(player(server, words[1]));
            case "as" -> {
                player(server, words[1]);
                server.command(line.substring(line.indexOf('/') + 1), new class_2168(server, 0));
            }
            case "tp" -> {
                class_243 to = pos(words, 2);
                player(server, words[1]).setPos(to);
                if (words[1].equals(PLAYER)) client.field_1724.setPos(to);
            }
            case "look" -> {
                for (class_1297 entity : both(server, client)) {
                    entity.yaw = Float.parseFloat(words[1]);
                    entity.pitch = Float.parseFloat(words[2]);
                }
            }
            case "ping" -> {
                int ping = Integer.parseInt(words[1]);
                // The tab-list latency is set here directly with the link's delay, while in
                // Minecraft it comes from the server's player-list packets.
                client.method_1562().connection.ping = ping;
                client.method_1562().method_2871(client.field_1724.method_5667()).latency = ping;
            }
            case "pose" -> {
                for (class_1657 player : both(server, client)) {
                    player.method_5660(words[1].equals("sneak"));
                    player.setSprinting(words[1].equals("sprint"));
                    player.onGround = !words[1].equals("fall");
                    player.field_6017 = player.onGround ? 0.0F : 1.5F;
                }
            }
            case "attack" -> client.click();
            case "key" -> client.key(289 + Integer.parseInt(words[1].substring(1)));
            case "hud" -> client.frame();
            case "see" -> client.see();
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("no such action");
                server.command(line.substring(1), new class_2168(server, 4));
            }
        }
        return 0;
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = server.player(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private static class_1657[] both(MinecraftServer server, class_310 client) {
        return new class_1657[] {player(server, PLAYER), client.field_1724};
    }

    private static class_243 pos(String[] words, int from) {
        return new class_243(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }
}
