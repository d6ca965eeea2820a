/*
 * Tells a client whether the feature is enabled on the server and the largest rewind it allows, in
 * milliseconds, encoded by CODEC as the flag followed by the int.
 */
package gg.solvenor.thwack.net;

import gg.solvenor.thwack.Thwack;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Serveur → client : « Thwack est actif (ou coupé) sur ce serveur ». */
public record HelloPayload(boolean enabled, int maxRewindMs) implements class_8710 {

    public static final class_8710.class_9154<HelloPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(Thwack.MOD_ID, "hello"));

    public static final class_9139<class_9129, HelloPayload> CODEC =
            class_9139.method_56438(
                    (p, buf) -> {
                        // The decoder reads the boolean first and then the int, so both sides must
                        // keep this order.
                        buf.method_52964(p.enabled());
                        buf.method_10804(p.maxRewindMs());
                    },
                    buf -> new HelloPayload(buf.readBoolean(), buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
