// Stand-in for Minecraft 1.21's ServerPlayNetworkHandler (class_3244), with the connection to the player's client.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_3244 {

    public final class_3222 field_14140;
    /** Null for a player with no client, such as one added from the console. */
    public final Connection connection;

    public class_3244(class_3222 player, Connection connection) {
        this.field_14140 = player;
        this.connection = connection;
        if (connection != null) connection.server = this;
    }

    public int method_52405() {
        return connection == null ? 0 : connection.ping;
    }

    /** Handles a game packet from the client. */
    public void receive(Object packet) {
        // Prints every packet it gets, which Minecraft's handler does not.
        System.out.println("[net] " + field_14140.getName() + " -> server: " + packet);
        if (packet instanceof class_2868 slot) {
            field_14140.method_31548().field_7545 = slot.slot();
        } else if (packet instanceof Attack attack) {
            // The game's own attack, applied only if the target is in reach now.
            field_14140.method_14234();
            field_14140.method_5660(attack.sneaking());
            class_1297 target = field_14140.method_51469().method_8469(attack.entityId());
            if (target != null && field_14140.method_56094(target, 1.0)) field_14140.method_7324(target);
        }
    }

    /** The game's attack packet. */
    public record Attack(int entityId, boolean sneaking) {
    }

    /** One client's link to the server: whatever crosses it, either way, arrives half the ping later, in order. */
    public static final class Connection {

        public int ping;
        public class_3244 server;
        private final Deque<Timed> toServer = new ArrayDeque<>();
        private final Deque<Timed> toClient = new ArrayDeque<>();

        private record Timed(long at, Runnable task) {
        }

        public void toServer(Runnable task) {
            toServer.add(new Timed(System.currentTimeMillis() + ping / 2, task));
        }

        public void toClient(Runnable task) {
            toClient.add(new Timed(System.currentTimeMillis() + ping / 2, task));
        }

        public void deliverToServer() {
            deliver(toServer);
        }

        public void deliverToClient() {
            deliver(toClient);
        }

        private static void deliver(Deque<Timed> queue) {
            long now = System.currentTimeMillis();
            while (!queue.isEmpty() && queue.peek().at() <= now) queue.poll().task().run();
        }
    }
}
