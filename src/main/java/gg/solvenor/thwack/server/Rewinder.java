package gg.solvenor.thwack.server;

import gg.solvenor.thwack.Thwack;
import gg.solvenor.thwack.ThwackConfig;
import gg.solvenor.thwack.net.AttackPayload;
import gg.solvenor.thwack.net.ThwackNet;
import gg.solvenor.thwack.net.VerdictPayload;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Le cœur de Thwack (côté serveur) : rejoue le passé des joueurs pour
 * arbitrer les coups.
 *
 * À la fin de chaque tick, on retient la hitbox de chaque joueur. Quand un
 * coup arrive, on vérifie d'abord la portée au présent ; sinon, on cherche
 * la position retenue la plus proche de celle que voyait l'attaquant (son
 * "seen"). Si elle est à portée, le coup est accepté et le serveur applique
 * lui-même l'attaque.
 */
public final class Rewinder {

    /**
     * The history holds one entry per snapshot call, which is once per server tick. At 20 ticks
     * per second, 20 entries cover about one second.
     */
    private static final int HISTORY_TICKS = 20; // ≈ 1 seconde de mémoire mouvement
    /**
     * Extra hits in the same server tick are dropped silently, with no verdict sent back.
     */
    private static final int MAX_HITS_PER_TICK = 5; // anti-flood

    private record Snap(long at, class_238 box) {}

    private static final Map<UUID, Deque<Snap>> HISTORY = new HashMap<>();
    /**
     * Each entry is {tick, count}. The tick starts at -1, so the first call always resets the
     * counter.
     */
    private static final Map<UUID, long[]> RATE = new HashMap<>(); // {tick, compteur}

    // Statistiques session (pour /thwack status)
    public static long live;
    public static long rewound;
    public static long rejected;
    public static long rewindSumMs;

    private Rewinder() {}

    /** Prend la capture des hitbox de tous les joueurs (fin de tick). */
    public static void snapshot(MinecraftServer server) {
        if (!ThwackConfig.get().enabled) return;
        // Timestamps use wall-clock milliseconds, not ticks. This lets rewind ages be compared
        // directly against ping and maxRewindMs.
        long now = System.currentTimeMillis();
        for (class_3222 p : server.method_3760().method_14571()) {
            Deque<Snap> q = HISTORY.computeIfAbsent(p.method_5667(), k -> new ArrayDeque<>());
            // Newest entries go at the front, oldest are trimmed from the back. pick relies on
            // this order to stop early.
            q.addFirst(new Snap(now, p.method_5829()));
            while (q.size() > HISTORY_TICKS) q.removeLast();
        }
    }

    public static void forget(class_3222 player) {
        HISTORY.remove(player.method_5667());
        RATE.remove(player.method_5667());
    }

    public static void reset() {
        HISTORY.clear();
        RATE.clear();
        // Only toggling off calls this, so the statistics cover the time since the mod was last
        // switched off.
        live = rewound = rejected = 0;
        rewindSumMs = 0;
    }

    public static void handle(class_3222 attacker, AttackPayload p) {
        // A null attacker or a disabled mod produces no verdict at all.
        if (attacker == null || !ThwackConfig.get().enabled) return;

        class_3218 world = attacker.method_51469();
        class_1297 raw = world.method_8469(p.targetId());
        // Only players can be targets, and a player cannot target itself.
        if (!(raw instanceof class_1657 target) || target == attacker) return;
        if (!attacker.method_5805() || attacker.method_7325()) return;
        if (!target.method_5805() || target.method_7325() || !target.method_5732()) return;
        if (target.method_37908() != world) return; // cibles d'un autre monde
        if (!world.method_8621().method_11952(target.method_24515())) return; // hors bordure

        // The rate check runs after the target checks, so invalid packets do not use up the
        // per-tick budget.
        if (flooding(attacker)) return;

        // Marque l'attaquant actif et applique la posture envoyée par le client
        attacker.method_14234();
        // The sneaking flag comes from the client and is applied before the attack. The attack is
        // then resolved with that posture.
        attacker.method_5660(p.sneaking());

        ThwackConfig cfg = ThwackConfig.get();
        byte verdict;
        int rewindMs = 0;

        // The present-time check always comes first, so rewinding is only tried when it is
        // actually needed.
        if (attacker.method_56094(target, 1.0)) {
            // Portée vanilla respectée au présent
            verdict = VerdictPayload.LIVE;
            live++;
        } else {
            // Hors de portée au présent : on cherche une position passée
            Snap snap = pick(attacker, target, p.seen());
            if (snap != null && attacker.method_56092(
                    snap.box().method_1014(cfg.hitboxLeniency), 1.0)) {
                verdict = VerdictPayload.REWOUND;
                // The result is clamped to zero in case the clock stepped backwards.
                rewindMs = (int) Math.max(0, System.currentTimeMillis() - snap.at());
                rewound++;
                rewindSumMs += rewindMs;
            } else {
                verdict = VerdictPayload.REJECTED;
                rejected++;
                if (cfg.logRejections) {
                    Thwack.LOG.info("[Thwack] coup refusé : {} → {} (ping {} ms, vu en {})",
                            attacker.method_7334().getName(),
                            target.method_7334().getName(),
                            attacker.field_13987.method_52405(),
                            p.seen());
                }
            }
        }

        // Coup accepté : le serveur applique l'attaque lui-même
        if (verdict != VerdictPayload.REJECTED) {
            // Live and rewound hits both go through the same server-side attack call. A rejected
            // hit deals nothing.
            attacker.method_7324(target);
        }
        ThwackNet.sendVerdict(attacker, p.hitId(), verdict, rewindMs);
    }

    /**
     * Rembobine la cible jusqu'à la position telle que la voyait l'attaquant :
     * la capture retenue la plus proche du « seen » (dans la tolérance), dans les
     * limites d'âge autorisées.
     */
    private static Snap pick(class_3222 attacker, class_1657 target, class_243 seen) {
        Deque<Snap> hist = HISTORY.get(target.method_5667());
        if (hist == null || hist.isEmpty()) return null;

        ThwackConfig cfg = ThwackConfig.get();
        // The rewind window is capped by both the config limit and the attacker's latency plus 100
        // ms. With a ping of 80 and a maxRewindMs of 300, the window is 180 ms.
        int maxMs = Math.min(cfg.maxRewindMs, attacker.field_13987.method_52405() + 100);
        long now = System.currentTimeMillis();

        Snap best = null;
        // Only snapshots strictly closer than positionTolerance can match. Each closer one found
        // tightens the bound further.
        double bestSq = cfg.positionTolerance * cfg.positionTolerance;
        for (Snap s : hist) {
            // The entries are ordered newest first, so once one is too old, every entry after it
            // is too.
            if (now - s.at() > maxMs) break; // historique trié du plus récent
            // The distance is measured from the box centre to seen, and it is squared, so there is
            // no square root.
            double d = s.box().method_1005().method_1025(seen);
            if (d < bestSq) {
                bestSq = d;
                best = s;
            }
        }
        return best;
    }

    private static boolean flooding(class_3222 attacker) {
        // With no server, the tick is taken as 0. All such calls then share one counting window.
        long tick = attacker.method_5682() == null ? 0 : attacker.method_5682().method_3780();
        long[] r = RATE.computeIfAbsent(attacker.method_5667(), k -> new long[]{-1, 0});
        if (r[0] != tick) {
            r[0] = tick;
            r[1] = 0;
        }
        // The counter increments before the comparison. Calls 1 through 5 pass, and call 6 onward
        // is refused.
        return ++r[1] > MAX_HITS_PER_TICK;
    }
}
