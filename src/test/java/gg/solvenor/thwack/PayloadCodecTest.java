/*
 * Encodes each payload with its codec and decodes a fresh buffer built from those bytes, then
 * checks that every field reads back unchanged.
 */
package gg.solvenor.thwack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gg.solvenor.thwack.net.AttackPayload;
import gg.solvenor.thwack.net.HelloPayload;
import gg.solvenor.thwack.net.VerdictPayload;

import net.minecraft.class_243;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    /**
     * Decoding from a new buffer over the written bytes means only the bytes carry the payload,
     * not any state left in the writing buffer.
     */
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T payload) {
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return codec.decode(new class_9129(buf.bytes()));
    }

    @Test
    void eachPayloadReadsBackWhatItWrote() {
        // A target id of 70000 needs more than 16 bits, and 1e-9 is close to zero, so an encoding
        // that cut or rounded either value would fail below.
        AttackPayload attack = roundTrip(AttackPayload.CODEC, new AttackPayload(300, 70000, new class_243(-1.5, 64.9, 1e-9), true));
        assertEquals(300, attack.hitId());
        assertEquals(70000, attack.targetId());
        assertEquals(-1.5, attack.seen().field_1352);
        assertEquals(64.9, attack.seen().field_1351);
        assertEquals(1e-9, attack.seen().field_1350);
        assertEquals(true, attack.sneaking());
        assertEquals(new VerdictPayload(128, VerdictPayload.REWOUND, 999), roundTrip(VerdictPayload.CODEC, new VerdictPayload(128, VerdictPayload.REWOUND, 999)));
        assertEquals(new HelloPayload(false, 1000), roundTrip(HelloPayload.CODEC, new HelloPayload(false, 1000)));
    }
}
