/*
 * Draws a small stats panel in the top-left corner on each HUD render, only when the client option
 * showHud is on, a local player exists and a game-options flag is not set. It builds a list of
 * Line records, measures the widest one to size a translucent background, then draws each label
 * with its value just after it. The values are read from ThwackClient's static server state and
 * session counters and from its ping lookup.
 */
package gg.solvenor.thwack.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Mini-HUD de compte rendu, en haut à gauche (via {@code HudRenderCallback}). Affiche l'état
 * serveur, la latence, et les compteurs de rattrapage de la session en cours. Caché avec F1,
 * activable/désactivable via F6.
 */
@Environment(EnvType.CLIENT)
public final class ThwackHud {

    /**
     * Colours are ARGB ints; the 0xA0 alpha makes the background translucent while the text
     * colours are fully opaque.
     */
    private static final int BG = 0xA0000000;
    private static final int TITLE = 0xFF5AE0E0;
    private static final int LABEL = 0xFF9AA0A6;
    private static final int VALUE = 0xFFFFFFFF;
    private static final int GOOD = 0xFF7BE07B;
    private static final int BAD = 0xFFE08A8A;

    private ThwackHud() {
    }

    public static void render(class_332 ctx, class_9779 tick) {
        ThwackOptions options = ThwackOptions.get();
        class_310 mc = class_310.method_1551();
        if (!options.showHud || mc.field_1724 == null || mc.field_1690.field_1842) {
            return;
        }

        class_327 font = mc.field_1772;
        List<Line> lines = new ArrayList<>();
        // When the mod is enabled the value is empty, so the title draws without a value and adds
        // no value width to the measurement.
        lines.add(new Line("THWACK", options.enabled ? "" : "coupé (F7)", TITLE, BAD));

        // --- état serveur ---
        lines.add(new Line("serveur", ThwackClient.serverReady ? "compatible" : "vanilla",
            LABEL, ThwackClient.serverReady ? GOOD : BAD));

        if (ThwackClient.serverReady) {
            int ping = ThwackClient.ping();
            // Example: ping 80 with a server max of 400 gives min(400, 180) = 180 ms; ping 350
            // gives min(400, 450) = 400 ms.
            int window = Math.min(ThwackClient.serverMaxRewind, ping + 100);
            lines.add(new Line("ping", ping + " ms  →  fenêtre " + window + " ms", LABEL, VALUE));
            lines.add(new Line("coups envoyés", String.valueOf(ThwackClient.sent), LABEL, VALUE));
            lines.add(new Line("  rattrapés", ThwackClient.rewound
                + (ThwackClient.lastRewindMs > 0 ? "  (dernier : " + ThwackClient.lastRewindMs + " ms)" : ""),
                LABEL, ThwackClient.rewound > 0 ? GOOD : VALUE));
            lines.add(new Line("  refusés", String.valueOf(ThwackClient.rejected), LABEL, ThwackClient.rejected > 0 ? BAD : VALUE));
            lines.add(new Line("visée rattrapée", String.valueOf(ThwackClient.aimRescues), LABEL, VALUE));
        }

        // --- mesure ---
        int width = 0;
        for (Line l : lines) {
            width = Math.max(width, font.method_1727(l.label()) + (l.value().isEmpty() ? 0 : font.method_1727("  " + l.value())));
        }
        int x = 4;
        int y = 4;
        int pad = 4;
        int lineHeight = font.field_2000 + 2;
        // Example: 7 lines with a 9-pixel font give a lineHeight of 11, so the height is 7 * 11 +
        // 8 - 2 = 83.
        ctx.method_25294(x, y, x + width + pad * 2, y + lines.size() * lineHeight + pad * 2 - 2, BG);

        int cy = y + pad;
        for (Line l : lines) {
            // The returned x is where the value starts, 6 pixels further on.
            int lx = ctx.method_25303(font, l.label(), x + pad, cy, l.labelColor());
            if (!l.value().isEmpty()) {
                ctx.method_25303(font, l.value(), lx + 6, cy, l.valueColor());
            }
            cy += lineHeight;
        }

    }

    @Environment(EnvType.CLIENT)
    private record Line(String label, String value, int labelColor, int valueColor) {
    }
}
