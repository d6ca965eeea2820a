package gg.solvenor.thwack.client;

import gg.solvenor.thwack.net.AttackPayload;
import gg.solvenor.thwack.net.HelloPayload;
import gg.solvenor.thwack.net.VerdictPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2868;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_640;
import net.minecraft.class_746;

/**
 * Thwack côté client — version server-authoritative :
 *
 *  - Hello/Verdict : état du serveur + résultat (rembobiné / live / rejeté).
 *  - Clavier : bascule du HUD (F6) et bascule du mod (F7 = vanilla).
 *  - Prédiction légère SUR la cible rendue : flash + son + knockback immédiat.
 */
@Environment(EnvType.CLIENT)
public final class ThwackClient implements ClientModInitializer {

    // --- état envoyé par le serveur (Hello) ---
    public static boolean serverReady = false;       // vrai si le serveur Thwack est actif
    /**
     * This is only set by Hello and reset to 0 on disconnect; the HUD uses it as the upper bound
     * of the window.
     */
    public static int serverMaxRewind = 0;

    // --- statistiques de session (HUD) ---
    public static int sent = 0;
    public static int live = 0;
    public static int rewound = 0;
    public static int rejected = 0;
    public static int aimRescues = 0; // coups récupérés par aimAtRendered
    public static int lastRewindMs = 0;

    /**
     * IDs are never reset on disconnect, so a verdict from an earlier session cannot match a new
     * pending hit.
     */
    private static int nextHitId = 1;
    /**
     * Attaques en attente de verdict, hitId → (id de la cible, instant du coup).
     * Les entrées sans réponse sont purgées au bout de 3 s.
     */
    private static final Map<Integer, Pending> PENDING = new HashMap<>();

    @Environment(EnvType.CLIENT)
    private record Pending(int targetId, long at) {
    }

    /** Touches de bascule du HUD et du mod. */
    private static class_304 keyHud;
    private static class_304 keyToggle;

    @Override
    public void onInitializeClient() {
        ThwackOptions.load();

        ClientPlayNetworking.registerGlobalReceiver(HelloPayload.ID, (payload, ctx) ->
            ctx.client().execute(() -> {
                // Hello is applied on the client thread, like all other state in this class.
                serverReady = payload.enabled();
                serverMaxRewind = payload.maxRewindMs();
            }));

        ClientPlayNetworking.registerGlobalReceiver(VerdictPayload.ID, (payload, ctx) ->
            ctx.client().execute(() -> onVerdict(payload)));

        // À la déconnexion, purge l'état de session.
        ClientPlayConnectionEvents.DISCONNECT
            .register((handler, client) -> reset());

        // Key codes 295 and 296 are F6 and F7 in GLFW numbering.
        keyHud = KeyBindingHelper.registerKeyBinding(
            new class_304("key.thwack.hud",
                class_3675.class_307.field_1668,
                295, "key.categories.misc"));
        keyToggle = KeyBindingHelper.registerKeyBinding(
            new class_304("key.thwack.toggle",
                class_3675.class_307.field_1668,
                296, "key.categories.misc"));
        ClientTickEvents.END_CLIENT_TICK.register(ThwackClient::tick);
        HudRenderCallback.EVENT.register(ThwackHud::render);
    }

    /** Le coup est-il à capturer ? (mod actif + serveur Thwack + hors spectateur + canal d'attaque disponible). */
    public static boolean active() {
        class_310 mc = class_310.method_1551();
        // All conditions must hold; if any is false, tryAttack returns false and the vanilla
        // attack proceeds.
        return ThwackOptions.get().enabled
               && serverReady
               && mc.field_1724 != null && mc.field_1687 != null
               && mc.field_1761 != null
               && mc.field_1761.method_2920() != class_1934.field_9219
               && ClientPlayNetworking.canSend(AttackPayload.ID);
    }

    /** Latence (ms) du joueur local, lue dans la table des joueurs. */
    public static int ping() {
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null || mc.field_1724 == null) {
            return 0;
        }
        class_640 entry = mc.method_1562().method_2871(mc.field_1724.method_5667());
        // A negative latency is treated as 0, and so is a missing entry.
        return entry == null ? 0 : Math.max(0, entry.method_2959());
    }

    /**
     * Counters, pending hits and prediction state are cleared so nothing carries into the next
     * server.
     */
    private static void reset() {
        serverReady = false;
        serverMaxRewind = 0;
        lastRewindMs = 0;
        aimRescues = 0;
        rejected = 0;
        rewound = 0;
        live = 0;
        sent = 0;
        PENDING.clear();
        Prediction.clear();
    }

    /** Envoie au serveur un coup sur un joueur et joue la prédiction locale ; false laisse faire vanilla. */
    public static boolean tryAttack(class_1657 attacker, class_1297 target) {
        class_310 mc = class_310.method_1551();
        // Only the local player is handled; any other attacker falls through to vanilla.
        if (!(attacker instanceof class_746 player) || player != mc.field_1724 || !active()) {
            return false;
        }
        if (!(target instanceof class_1657) || target == player) {
            return false;
        }
        if (!(target.method_5732() && target.method_5805())) {
            return false;
        }

        float tickDelta = mc.method_60646().method_60637(true);
        // The center sent to the server is taken from the rendered position, matching what the
        // player saw.
        class_243 seen = ClientAim.renderCenter(target, tickDelta);
        // Lu avant l'attaque locale, qui remet l'élan à zéro.
        Prediction.Flavor flavor = Prediction.flavor(player, target);
        // Synchronise le slot sélectionné avant d'envoyer le coup.
        if (mc.method_1562() != null) {
            // The slot packet is sent before the attack payload, so the server sees the held item
            // first.
            mc.method_1562().method_52787(new class_2868(player.method_31548().field_7545));
        }
        int hitId = nextHitId++;
        ClientPlayNetworking.send(new AttackPayload(hitId, target.method_5628(), seen, player.method_5715()));
        // A pending entry is kept so a rejection can undo the flash on the right target.
        PENDING.put(hitId, new Pending(target.method_5628(), System.currentTimeMillis()));
        sent++;

        // --- Attaque locale puis feedback immédiat, sans attendre le verdict du serveur.
        player.method_7324(target);
        player.method_7350();
        Prediction.play(mc, player, target, flavor);
        return true;
    }

    /**
     * Rattrapage de visée : quand le clic vanilla ne touche pas de joueur, cherche un joueur
     * sur les hitbox RENDUES et l'attaque. Conditions :
     *   - le cooldown d'attaque est écoulé
     *   - le mod est actif et aimAtRendered activé
     *   - l'objet en main principale est utilisable
     *   - aucun bloc visé, ni cible vanilla plus proche
     */
    public static boolean interceptAttack(int attackCooldown) {
        if (attackCooldown > 0) {
            return false;
        }
        if (!active() || !ThwackOptions.get().aimAtRendered) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null || player.method_3144()) {
            return false;
        }
        // The check is on the main-hand item in the current world; if it fails, the click stays
        // vanilla.
        if (!player.method_5998(class_1268.field_5808).method_45435(mc.field_1687.method_45162())) {
            return false;
        }
        float delta = mc.method_60646().method_60637(true);
        class_3966 renderedHit = ClientAim.findPlayerTarget(mc, delta);
        if (renderedHit == null) {
            return false;
        }
        class_239 vanilla = mc.field_1765;
        if (vanilla != null) {
            if (vanilla.method_17783() != class_239.class_240.field_1333) {
                if (vanilla.method_17783() == class_239.class_240.field_1332) {
                    return false; // bloc visé → laisser faire l'action normale
                }
                class_243 eye = player.method_5836(delta);
                // The vanilla hit wins on a tie, since the comparison is less-or-equal.
                if (vanilla.method_17784().method_1025(eye) <= renderedHit.method_17784().method_1025(eye)) {
                    return false; // cible vanilla au moins aussi proche → laisser faire
                }
            }
        }

        // If tryAttack declines, the arm is not swung and the rescue is not counted.
        if (!tryAttack(player, renderedHit.method_17782())) {
            return false;
        }
        // Le coup vanilla n'a pas eu lieu : on balance le bras nous-mêmes.
        player.method_6104(class_1268.field_5808);
        aimRescues++;
        return true;
    }

    private static void onVerdict(VerdictPayload v) {
        // The entry is removed whatever the verdict is; it may be null if it was already purged
        // after 3 s.
        Pending pending = PENDING.remove(v.hitId());
        // The codes are 0 for live, 1 for rewound, and any other value for rejected.
        switch (v.verdict()) {
            case VerdictPayload.LIVE -> live++;
            case VerdictPayload.REWOUND -> {
                rewound++;
                lastRewindMs = v.rewindMs();
            }
            default -> {
                rejected++;
                // On annule proprement la prédiction si le serveur a explicitement refusé ce coup.
                if (pending != null) {
                    class_310 mc = class_310.method_1551();
                    if (mc.field_1687 != null) {
                        class_1297 target = mc.field_1687.method_8469(pending.targetId());
                        if (target != null) {
                            Prediction.undoFlash(target);
                        }
                    }
                }
            }
        }
    }

    private static void tick(class_310 mc) {
        // Raccourcis en jeu (F6 = HUD, F7 = bascule vanilla).
        while (keyHud.method_1436()) {
            ThwackOptions.get().showHud = !ThwackOptions.get().showHud;
            ThwackOptions.save();
        }
        while (keyToggle.method_1436()) {
            ThwackOptions o = ThwackOptions.get();
            o.enabled = !o.enabled;
            ThwackOptions.save();
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470(
                    o.enabled ? "Thwack activé" : "Thwack coupé (vanilla)")
                    .method_27692(o.enabled ? class_124.field_1075 : class_124.field_1080), true);
            }
        }

        // Nettoie les coups en attente qui n'ont jamais reçu de verdict.
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Pending>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            // Hits older than 3000 ms with no verdict are dropped, so a late rejection will no
            // longer undo the flash.
            if (now - it.next().getValue().at() > 3000L) {
                it.remove();
            }
        }
    }
}
