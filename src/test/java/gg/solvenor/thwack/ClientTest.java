package gg.solvenor.thwack;

import static gg.solvenor.thwack.Game.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {

    private static final String[] NONE = {};

    @Test
    void optionsAreClampedAndSavedAndEachPredictionHasItsSwitch(@TempDir Path dir) throws Exception {
        // An aimLeniency of 5 is above what the client keeps, and every prediction is switched
        // off.
        String out = Game.play(dir, new String[] {"thwack-client.json", "{\"aimLeniency\": 5, \"predictFlash\": false, "
                + "\"predictSound\": false, \"predictParticles\": false, \"predictKnockback\": false}"},
                "join Bob 2 64 0", "wait 6", "pose fall", "attack", "see", "wait 6");
        // The saved file holds the clamped 0.2, not the 5 that was given.
        assertTrue(Files.readString(dir.resolve("config/thwack-client.json")).contains("\"aimLeniency\": 0.2"));
        // With predictFlash and predictKnockback off, a look straight after the click shows Bob
        // untouched: hurtTime 0 and no velocity.
        assertTrue(out.contains("[see] Bob at (2.00, 64.00, 0.00) hurtTime 0 velocity (0.00, 0.00, 0.00)"), out);
        // With predictParticles off, no spark is printed, even in the six ticks that follow.
        assertFalse(out.contains("[particle]"), out);
        // Only the server's sound is heard, after the server has the hit.
        assertEquals(1, count(out, "[sound] entity.player.attack.crit"), out);
        assertTrue(out.indexOf("[sound]") > out.indexOf("AttackPayload["), out);
    }

    @Test
    void anAttackSendsTheSlotThenThePayloadWhenActiveAndTheGamesOwnWhenNot(@TempDir Path dir) throws Exception {
        String out = Game.play(dir, NONE, "join Bob 2 64 0", "wait 6", "pose sneak", "attack", "wait 3", "key F7", "wait 1",
                "attack", "wait 3");
        // The slot must go out before the payload, never after it.
        int slot = out.indexOf("Player -> server: class_2868[slot=0]");
        int payload = out.indexOf("Player -> server: AttackPayload[hitId=1, targetId=2, seen=(2.00, 64.90, 0.00), sneaking=true]");
        assertTrue(slot >= 0 && payload > slot, out);
        // After F7 the second click goes out as the game's own Attack, so only one payload is
        // seen.
        assertEquals(1, count(out, "AttackPayload["), out);
        assertTrue(out.indexOf("Player -> server: Attack[entityId=2, sneaking=true]") > payload, out);
    }

    @Test
    void aHitIsPredictedAtOnceWithFlashSoundsSparksAndKnockback(@TempDir Path dir) throws Exception {
        // A falling hit, a weak repeat at once, then a sprinting hit after 12 ticks.
        String out = Game.play(dir, NONE, "join Bob 2 64 0", "wait 6", "pose fall", "attack", "see", "attack", "wait 12",
                "pose sprint", "attack", "wait 6");
        // The crit sound is predicted: it plays before the swing is even printed.
        assertTrue(out.indexOf("[sound] entity.player.attack.crit") < out.indexOf("Player swings"), out);
        assertEquals(5, count(out, "[particle] crit"), out);
        // Predicted knockback: Bob at once shows the full hurtTime of 10 and a velocity of 0.40
        // along x and along y.
        assertTrue(out.contains("[see] Bob at (2.00, 64.00, 0.00) hurtTime 10 velocity (0.40, 0.40, 0.00)"), out);
        // The weak repeat on the same target only makes the no-damage sound; each sound is heard once.
        String[] sounds = {"crit", "nodamage", "knockback", "strong"};
        int last = -1;
        for (String sound : sounds) {
            String line = "[sound] entity.player.attack." + sound;
            assertEquals(1, count(out, line), out);
            assertTrue(out.indexOf(line) > last, out);
            last = out.indexOf(line);
        }
    }

    @Test
    void theServersEchoOfAPredictedSoundIsDroppedOnceWithinTheEchoWindow(@TempDir Path dir) throws Exception {
        // At 300 ms the echo comes back within ping + 250 ms; at 2000 ms it is past the 1500 ms cap and is heard.
        String out = Game.play(dir, NONE, "join Bob 2 64 0", "wait 6", "ping 300", "wait 5", "attack", "wait 25",
                "ping 2000", "wait 5", "attack", "wait 50");
        // One for the first hit, its echo dropped; two for the second, its echo past the cap: 1 +
        // 2 = 3.
        assertEquals(3, count(out, "[sound] entity.player.attack.strong"), out);
    }

    @Test
    void aClickOnARenderedHitboxIsRescuedButNotOverABlockANearerTargetOrTheCooldown(@TempDir Path dir) throws Exception {
        String out = Game.play(dir, NONE, "join Bob 2 64 0", "join Carl 1.2 64 -3", "wait 6", "key F6",
                // Bob has moved, but the client still draws him under the crosshair: rescued.
                "tp Bob 2 64 1.5", "wait 1", "attack", "wait 2",
                // A plain miss, then a click during its cooldown, which does nothing.
                "attack", "wait 1", "attack", "wait 12",
                // Looking down: the ground is hit before Bob's drawn box ends.
                "tp Bob 1.5 64 0", "wait 3", "look -90 40", "tp Bob 1.5 64 1.5", "wait 1", "attack", "wait 12",
                // Carl steps in front of Bob's drawn box: the game's own target is nearer.
                "look -90 0", "tp Bob 2.5 64 0", "wait 3", "tp Carl 1.2 64 0", "tp Bob 2.5 64 2", "wait 1", "attack",
                "wait 2",
                // Carl stands behind Bob's drawn box: the game's own target is farther, so Bob is rescued.
                "tp Carl 3 64 0", "tp Bob 1.5 64 0", "wait 3", "tp Bob 1.5 64 1.5", "wait 1", "attack", "wait 2", "hud");
        // Bob is entity 2 and Carl 3: Bob rescued, Carl as the nearer target, Bob rescued again
        // with Carl behind.
        assertEquals(1, count(out, "AttackPayload[hitId=1, targetId=2"), out);
        assertEquals(1, count(out, "AttackPayload[hitId=2, targetId=3"), out);
        assertEquals(1, count(out, "AttackPayload[hitId=3, targetId=2"), out);
        assertEquals(1, count(out, "Player hits the ground"), out);
        // Six clicks, five swings: the click during the cooldown does not swing.
        assertEquals(5, count(out, "Player swings"), out);
        // The HUD counts the two rescues, hitIds 1 and 3.
        assertTrue(out.contains("[hud] visée rattrapée  2"), out);
    }

    @Test
    void keysToggleTheHudAndTheModAndAreSaved(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        String out = game.quit("hud", "key F6", "wait 1", "hud", "key F7", "wait 1");
        // The HUD starts hidden: only the hud after F6 draws a fill, and F6 is saved as showHud
        // true.
        assertEquals(1, count(out, "[hud] fill"), out);
        assertTrue(out.contains("[action bar] Thwack coupé (vanilla)"), out);
        String saved = game.config("thwack-client.json");
        assertTrue(saved.contains("\"showHud\": true") && saved.contains("\"enabled\": false"), saved);
    }

    @Test
    void theHudShowsTheServerPingWindowAndCountersUnlessHidden(@TempDir Path dir) throws Exception {
        String out = Game.play(dir, NONE, "key F6", "ping 80", "wait 1", "hud", "key F1", "hud", "key F1", "key F7",
                "wait 1", "hud");
        // One fill before F1 and one after the second F1; while F1 is on, nothing is drawn.
        assertEquals(2, count(out, "[hud] fill"), out);
        // With the default config, an 80 ms ping shows a 180 ms window.
        assertTrue(out.contains("[hud] THWACK\n[hud] serveur  compatible\n[hud] ping  80 ms  →  fenêtre 180 ms\n"
                + "[hud] coups envoyés  0\n"), out);
        assertTrue(out.contains("[hud] THWACK  coupé (F7)"), out);
    }
}
