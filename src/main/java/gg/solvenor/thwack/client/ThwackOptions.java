package gg.solvenor.thwack.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gg.solvenor.thwack.Thwack;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Options propres au CLIENT (prédiction + bascule clavier), persistées dans
 * {@code config/thwack-client.json} (séparé de la config serveur {@code thwack.json}).
 *
 * Les quatre {@code predict*} gèrent la PRÉDICTION (feedback instantané avant le verdict
 * serveur) : chacune peut être coupée indépendamment (cf. {@link Prediction}).
 * {@code showHud} bascule le mini-HUD (touche F6 en jeu). {@code enabled} bascule tout le mod
 * côté client (touche F7) : faux = attaques vanilla.
 */
@Environment(EnvType.CLIENT)
public final class ThwackOptions {

    /**
     * All fields are public so Gson can fill them; keys missing from the file keep these defaults.
     */
    public boolean enabled = true;
    public boolean aimAtRendered = true;
    public double aimLeniency = 0.0;
    public boolean predictFlash = true;
    public boolean predictSound = true;
    public boolean predictParticles = true;
    public boolean predictKnockback = true;
    /**
     * The HUD is off until F6 toggles it, and the toggle is saved immediately.
     */
    public boolean showHud = false;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This is never null: it is only replaced by a non-null read or by fresh defaults.
     */
    private static ThwackOptions instance = new ThwackOptions();

    public static ThwackOptions get() {
        return instance;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("thwack-client.json");
    }

    public static void load() {
        try {
            if (Files.exists(path())) {
                // An empty file parses to null, and the defaults are then kept.
                ThwackOptions read = GSON.fromJson(Files.readString(path()), ThwackOptions.class);
                if (read != null) {
                    instance = read;
                }
            }
            // Only aimLeniency is clamped, to 0 to 0.2, because it widens every rendered box in
            // ClientAim.
            instance.aimLeniency = Math.max(0.0, Math.min(0.2, instance.aimLeniency));
            // Saving after loading writes back the clamped value and any keys added since the file
            // was created.
            save();
        } catch (Exception e) {
            Thwack.LOG.warn("[Thwack] options client illisibles ({})", e.toString());
            // On failure the defaults apply but are not saved, so the unreadable file is left as
            // is.
            instance = new ThwackOptions();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(path().getParent());
            Files.writeString(path(), GSON.toJson(instance));
        } catch (Exception e) {
            Thwack.LOG.warn("[Thwack] options client non sauvegardées ({})", e.toString());
        }
    }
}
