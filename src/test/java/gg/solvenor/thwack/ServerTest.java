/*
 * Checks the server side of hit judging through scripted games. @BeforeAll plays two scripts once
 * and keeps their output in static fields, and several tests then assert on that shared text. The
 * remaining tests start their own games, some with a config written first. Assertions match
 * printed network lines, verdict codes, HUD lines and command output, so a change to any of that
 * wording breaks these tests.
 */
package gg.solvenor.thwack;

import static gg.solvenor.thwack.Game.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {

    private static final String[] NONE = {};

    /** Six clicks in one tick, then a hit rewound at no ping, then one rejected at 300 ms. */
    private static String judged;
    /** A hit, one that reaches the server after /thwack off, then Bob leaves. */
    private static String toggled;
    private static String toggledConfig;

    @BeforeAll
    static void play(@TempDir Path judging, @TempDir Path toggling) throws Exception {
        // Run with maxRewindMs 120, so at 300 ms ping the hit that needs more rewind than that is
        // rejected.
        judged = Game.play(judging, new String[] {"thwack.json", "{\"maxRewindMs\": 120, \"logRejections\": true}"},
                "join Bob 2 64 0", "wait 6", "key F6", "attack", "attack", "attack", "attack", "attack", "attack",
                "wait 12", "tp Bob 10 64 0", "attack", "wait 12", "tp Bob 2 64 0", "wait 12", "ping 300", "wait 6",
                "tp Bob 10 64 0", "attack", "see", "wait 8", "see", "hud", "/thwack", "as Bob /thwack");
        // The second attack, sent at 200 ms ping, reaches the server only after "/thwack off". The
        // attack after "/thwack" then goes out as the game's own attack.
        toggled = Game.play(toggling, NONE, "join Bob 2 64 0", "wait 6", "attack", "wait 2", "ping 200", "wait 4",
                "attack", "/thwack off", "wait 10", "/thwack", "attack", "wait 6", "leave Bob", "wait 6", "see");
        // Read after the game has quit, so it holds what "/thwack off" saved.
        toggledConfig = Files.readString(toggling.resolve("config/thwack.json"));
    }

    @Test
    void configIsClampedAndWrittenBackAndAnUnreadableOneIsLeftAlone(@TempDir Path dir, @TempDir Path broken) throws Exception {
        // No lines are played, only startup and quit. 5000 is clamped to 1000, 0 to 0.1 and -1 to
        // 0.0, and the missing enabled key is written back as true.
        String out = Game.play(dir, new String[] {"thwack.json", "{\"maxRewindMs\": 5000, \"positionTolerance\": 0, \"hitboxLeniency\": -1}"});
        assertTrue(out.contains("prêt — rembobinage 1000 ms max"), out);
        String written = Files.readString(dir.resolve("config/thwack.json"));
        for (String kept : new String[] {"\"maxRewindMs\": 1000", "\"positionTolerance\": 0.1", "\"hitboxLeniency\": 0.0", "\"enabled\": true"}) {
            assertTrue(written.contains(kept), written);
        }

        // An unparsable file falls back to the default 400 ms, and the file is left exactly as it
        // was.
        out = Game.play(broken, new String[] {"thwack.json", "{ not json"});
        assertTrue(out.contains("config illisible") && out.contains("rembobinage 400 ms max"), out);
        assertEquals("{ not json", Files.readString(broken.resolve("config/thwack.json")));
    }

    @Test
    void hitsAreJudgedLiveRewoundOrRejectedAndAtMostFiveATick() {
        // 8 payloads are the six clicks, the rewound hit and the rejected one. 7 verdicts means
        // one of the six same-tick clicks got none, since only five are judged in a tick.
        assertEquals(8, count(judged, "AttackPayload["), judged);
        assertEquals(5, count(judged, "verdict=0"), judged);
        assertEquals(1, count(judged, "verdict=1"), judged);
        assertEquals(1, count(judged, "verdict=2"), judged);
        assertEquals(7, count(judged, "VerdictPayload["), judged);
        // The first live hit and the rewound one are dealt; the rejected one is not.
        assertEquals(2, count(judged, "Player hurts Bob"), judged);
        assertTrue(judged.contains("coup refusé : Player → Bob (ping 300 ms"), judged);
    }

    @Test
    void theClientCountsVerdictsAndARejectionUndoesTheFlash() {
        // The text after the first "[see]", printed right after the rejected click, still shows
        // the predicted flash (hurtTime 10). The text after the second, eight ticks later, shows
        // it gone.
        String[] seen = judged.split("\\[see\\]");
        assertTrue(seen[1].contains("hurtTime 10"), judged);
        assertTrue(seen[2].contains("hurtTime 0"), judged);
        // At 300 ms ping the HUD window reads 120 ms, the configured maxRewindMs.
        for (String line : new String[] {"serveur  compatible", "ping  300 ms  →  fenêtre 120 ms", "coups envoyés  8",
                "  rattrapés  1  (dernier : ", "  refusés  1"}) {
            assertTrue(judged.contains("[hud] " + line), judged);
        }
    }

    @Test
    void theRewindWindowIsCappedByMaxRewindAndTheToleranceBoundsTheMatch(@TempDir Path near, @TempDir Path strict) throws Exception {
        // Bob stands half a block aside for 6 ticks, then leaves; the client, a second behind, still saw him where
        // he was before. Only the half-block snapshots are within the 700 ms window.
        String[] lines = {"join Bob 2 64 0", "wait 6", "ping 1000", "wait 25", "tp Bob 2 64 0.5", "wait 6",
                "tp Bob 10 64 0", "attack", "wait 40"};
        String out = Game.play(near, new String[] {"thwack.json", "{\"maxRewindMs\": 700}"}, lines);
        assertTrue(out.contains("verdict=1"), out);
        // The same script with a 0.3 tolerance: the half-block offset no longer matches, so the
        // hit is rejected.
        out = Game.play(strict, new String[] {"thwack.json", "{\"maxRewindMs\": 700, \"positionTolerance\": 0.3}"}, lines);
        assertTrue(out.contains("verdict=2"), out);
    }

    @Test
    void joinSaysHelloOnlyToAClientWithTheModAndLeaveRemovesThePlayer() {
        assertEquals(2, count(toggled, "HelloPayload["), toggled);
        assertTrue(toggled.contains("Bob left the game"), toggled);
        // After the leave line, no "[see]" line names Bob any more.
        assertFalse(toggled.substring(toggled.indexOf("Bob left the game")).contains("[see] Bob"), toggled);
    }

    @Test
    void statusShowsTheCountersToOperatorsOnly() {
        // 7 handled hits are the 5 live ones, 1 rescued and 1 rejected, matching the verdict
        // counts above.
        assertTrue(judged.contains("coups traités : 7\n  déjà bons (vanilla) : 5\n  rattrapés : 1  (moy. "), judged);
        // The "/thwack" typed as Bob, who is not an operator, comes back as an unknown command.
        assertTrue(judged.contains("  refusés : 1\nUnknown or incomplete command: thwack"), judged);
    }

    @Test
    void offIsSavedClearsTheCountersTellsTheClientAndJudgesNothing() {
        assertTrue(toggled.contains("Thwack coupé — les clients ont été prévenus.\n"), toggled);
        // Switching off sends a new hello with enabled=false while keeping the default 400 ms
        // rewind.
        assertTrue(toggled.contains("HelloPayload[enabled=false, maxRewindMs=400]"), toggled);
        // Printed by the "/thwack" typed after off, which shows the counters were cleared.
        assertTrue(toggled.contains("coups traités : 0"), toggled);
        assertTrue(toggledConfig.contains("\"enabled\": false"), toggledConfig);
        // The second hit reached the server after off: no verdict. The third was the game's own.
        assertEquals(2, count(toggled, "AttackPayload["), toggled);
        assertEquals(1, count(toggled, "VerdictPayload["), toggled);
        assertTrue(toggled.contains("Player -> server: Attack[entityId=2"), toggled);
    }

    @Test
    void reloadReadsTheConfigAgainTellsTheClientAndKeepsTheCounters(@TempDir Path dir) throws Exception {
        // Waiting for the verdict makes sure the first hit is handled under the old config before
        // the file is rewritten on disk.
        Game game = new Game(dir).send("join Bob 2 64 0", "wait 6", "attack");
        game.await("VerdictPayload[");
        Game.config(dir, "thwack.json", "{\"maxRewindMs\": 250}");
        String out = game.quit("/thwack reload", "wait 2", "/thwack");
        assertTrue(out.contains("Config rechargée.\n"), out);
        assertTrue(out.contains("HelloPayload[enabled=true, maxRewindMs=250]"), out);
        // The count of 1 survives the reload while the rewind changes to 250 ms.
        assertTrue(out.contains("rembobinage max : 250 ms\ncoups traités : 1"), out);
    }
}
