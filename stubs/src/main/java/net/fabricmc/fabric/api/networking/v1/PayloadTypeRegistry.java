// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry a direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {

    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();

    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    /**
     * A repeated id silently replaces its codec; Fabric throws on a duplicate and returns the
     * payload type.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        codecs.put(id, codec);
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        class_9129 buf = new class_9129();
        ((class_9139<class_9129, class_8710>) codec(payload.method_56479())).encode(buf, payload);
        return buf.bytes();
    }

    @SuppressWarnings("unchecked")
    public <T extends class_8710> T decode(class_8710.class_9154<T> id, byte[] bytes) {
        return ((class_9139<class_9129, T>) codec(id)).decode(new class_9129(bytes));
    }

    private class_9139<? super B, ?> codec(class_8710.class_9154<?> id) {
        class_9139<? super B, ?> codec = codecs.get(id);
        if (codec == null) throw new IllegalStateException("No codec registered for " + id.id());
        return codec;
    }
}
