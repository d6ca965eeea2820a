/*
 * Carries one attack report from client to server: a client-chosen hit id, the target's entity id,
 * the position the client saw the target at, and the sneaking flag. CODEC writes and reads these
 * in one fixed order, and ID names the channel under the mod's namespace.
 */
package gg.solvenor.thwack.net;

import gg.solvenor.thwack.Thwack;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → serveur : « j'ai frappé telle cible ». */
public record AttackPayload(int hitId, int targetId, class_243 seen, boolean sneaking) implements class_8710 {

    public static final class_8710.class_9154<AttackPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(Thwack.MOD_ID, "attack"));

    public static final class_9139<class_9129, AttackPayload> CODEC =
            class_9139.method_56438(
                    (p, buf) -> {
                        // The decoder below reads fields back in exactly this order, so any change
                        // here must be mirrored there.
                        buf.method_10804(p.hitId());
                        buf.method_10804(p.targetId());
                        buf.method_52940(p.seen().field_1352);
                        buf.method_52940(p.seen().field_1351);
                        buf.method_52940(p.seen().field_1350);
                        buf.method_52964(p.sneaking());
                    },
                    buf -> new AttackPayload(
                            buf.method_10816(),
                            buf.method_10816(),
                            new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                            buf.readBoolean()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
