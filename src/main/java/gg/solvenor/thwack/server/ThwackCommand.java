/*
 * Registers the /thwack command for sources that pass method_9259(2). With no argument it prints
 * the enabled flag, the rewind cap and the session hit counters kept in Rewinder; "on" and "off"
 * set and save the flag, and "reload" rereads the config. After any change, every online player is
 * sent a fresh hello so clients learn the new state at once.
 */
package gg.solvenor.thwack.server;

import gg.solvenor.thwack.ThwackConfig;
import gg.solvenor.thwack.net.ThwackNet;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Commandes d'administration : /thwack [on|off|reload]. Niveau 2 (operator). */
public final class ThwackCommand {

    private ThwackCommand() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
                dispatcher.register(class_2170.method_9247("thwack")
                        .requires(s -> s.method_9259(2))
                        .executes(ctx -> status(ctx.getSource()))
                        .then(class_2170.method_9247("on")
                                .executes(ctx -> toggle(ctx.getSource(), true)))
                        .then(class_2170.method_9247("off")
                                .executes(ctx -> toggle(ctx.getSource(), false)))
                        .then(class_2170.method_9247("reload")
                                .executes(ctx -> reload(ctx.getSource())))));
    }

    private static int status(class_2168 src) {
        ThwackConfig cfg = ThwackConfig.get();
        // Each handled hit bumps exactly one of the three counters, so their sum is the number of
        // hits processed.
        long total = Rewinder.live + Rewinder.rewound + Rewinder.rejected;
        // The average uses only rewound hits and guards against dividing by zero; 3 rewound hits
        // totalling 250 ms give 83 ms by integer division.
        long avg = Rewinder.rewound == 0 ? 0 : Rewinder.rewindSumMs / Rewinder.rewound;

        send(src, class_2561.method_43470("Thwack ").method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470(cfg.enabled ? "actif" : "coupé")
                        .method_27692(cfg.enabled ? class_124.field_1060 : class_124.field_1061)));
        send(src, line("rembobinage max", cfg.maxRewindMs + " ms"));
        send(src, line("coups traités", String.valueOf(total)));
        send(src, line("  déjà bons (vanilla)", String.valueOf(Rewinder.live)));
        // The average suffix appears only when it is above zero, so a 0 ms average is hidden.
        send(src, line("  rattrapés", Rewinder.rewound + (avg > 0 ? "  (moy. " + avg + " ms en arrière)" : "")));
        send(src, line("  refusés", String.valueOf(Rewinder.rejected)));
        return 1;
    }

    private static int toggle(class_2168 src, boolean on) {
        ThwackConfig.get().enabled = on;
        ThwackConfig.save();
        // Turning off also clears history, rate counters and statistics, so a later re-enable
        // starts from empty.
        if (!on) Rewinder.reset();
        // Prévient chaque client connecté pour qu'il le sache tout de suite
        for (class_3222 p : src.method_9211().method_3760().method_14571()) {
            ThwackNet.sendHello(p);
        }
        send(src, class_2561.method_43470("Thwack " + (on ? "activé" : "coupé")
                + " — les clients ont été prévenus.").method_27692(on ? class_124.field_1060 : class_124.field_1054));
        return 1;
    }

    private static int reload(class_2168 src) {
        // Reload leaves Rewinder untouched, so history and statistics survive a config change.
        ThwackConfig.load();
        for (class_3222 p : src.method_9211().method_3760().method_14571()) {
            ThwackNet.sendHello(p);
        }
        send(src, class_2561.method_43470("Config rechargée.").method_27692(class_124.field_1060));
        return 1;
    }

    /**
     * Builds a "label : value" row, with the label and the value formatted separately.
     */
    private static class_2561 line(String label, String value) {
        return class_2561.method_43470(label + " : ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(value).method_27692(class_124.field_1068));
    }

    private static void send(class_2168 src, class_2561 text) {
        src.method_9226(() -> text, false);
    }
}
