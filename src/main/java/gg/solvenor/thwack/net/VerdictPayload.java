/*
 * Returns the server's ruling on one reported attack, echoing the client's hit id with a verdict
 * byte and how many milliseconds back the accepted position was.
 */
package gg.solvenor.thwack.net;

import gg.solvenor.thwack.Thwack;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Serveur → client : « ton coup a porté (ou non), et l'écart constaté ». */
public record VerdictPayload(int hitId, byte verdict, int rewindMs) implements class_8710 {

    /**
     * Rewinder sends LIVE and REJECTED with a rewindMs of zero; only REWOUND can carry a positive
     * value.
     */
    public static final byte LIVE = 0;     // validé au présent
    public static final byte REWOUND = 1;  // validé sur une position passée
    public static final byte REJECTED = 2; // refusé

    public static final class_8710.class_9154<VerdictPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(Thwack.MOD_ID, "verdict"));

    public static final class_9139<class_9129, VerdictPayload> CODEC =
            class_9139.method_56438(
                    (p, buf) -> {
                        buf.method_10804(p.hitId());
                        // The verdict goes out as one byte between the two ints and is read back
                        // with readByte in the same slot.
                        buf.method_52997(p.verdict());
                        buf.method_10804(p.rewindMs());
                    },
                    buf -> new VerdictPayload(buf.method_10816(), buf.readByte(), buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
