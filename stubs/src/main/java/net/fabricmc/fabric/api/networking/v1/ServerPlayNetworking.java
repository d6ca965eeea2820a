// Stand-in for Fabric API's ServerPlayNetworking: payloads from and to the clients.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean isRegistered(class_8710.class_9154<?> id) {
        return RECEIVERS.containsKey(id);
    }

    /** True when the player has a client that registered a receiver for this id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        // Checks the client's receivers in this same process; Fabric checks the channels that
        // player's client announced.
        return player.field_13987.connection != null && ClientPlayNetworking.isRegistered(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
        player.field_13987.connection.toClient(() -> ClientPlayNetworking.receive(id, bytes));
    }

    /** A payload's bytes have arrived from the player's client. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3244 handler, class_8710.class_9154<T> id, byte[] bytes) {
        T payload = PayloadTypeRegistry.playC2S().decode(id, bytes);
        // Prints every arriving payload, which Fabric does not.
        System.out.println("[net] " + handler.field_14140.getName() + " -> server: " + payload);
        PlayPayloadHandler<T> receiver = (PlayPayloadHandler<T>) RECEIVERS.get(id);
        if (receiver != null) {
            receiver.receive(payload, new Context(handler.field_14140.method_5682(), handler.field_14140));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {

        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also gives responseSender.
     */
    public record Context(MinecraftServer server, class_3222 player) {
    }
}
