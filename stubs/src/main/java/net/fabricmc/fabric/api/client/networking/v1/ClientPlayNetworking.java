// Stand-in for Fabric API's ClientPlayNetworking: payloads from and to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean isRegistered(class_8710.class_9154<?> id) {
        return RECEIVERS.containsKey(id);
    }

    /** True when connected to a server that registered a receiver for this id. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        // Checks the server's receivers in this same process; Fabric checks the channels the
        // server announced.
        return class_310.method_1551().method_1562() != null && ServerPlayNetworking.isRegistered(id);
    }

    public static void send(class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        byte[] bytes = PayloadTypeRegistry.playC2S().encode(payload);
        class_634 handler = class_310.method_1551().method_1562();
        handler.connection.toServer(() -> ServerPlayNetworking.receive(handler.connection.server, id, bytes));
    }

    /** A payload's bytes have arrived from the server. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_8710.class_9154<T> id, byte[] bytes) {
        T payload = PayloadTypeRegistry.playS2C().decode(id, bytes);
        // Prints every arriving payload, which Fabric does not.
        System.out.println("[net] server -> client: " + payload);
        PlayPayloadHandler<T> receiver = (PlayPayloadHandler<T>) RECEIVERS.get(id);
        if (receiver != null) receiver.receive(payload, new Context(class_310.method_1551()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {

        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also gives player and responseSender.
     */
    public record Context(class_310 client) {
    }
}
