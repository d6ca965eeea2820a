package gg.solvenor.thwack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration serveur de Thwack : fichier {@code config/thwack.json}.
 *
 * <ul>
 *   <li>{@code maxRewindMs} : plafond de la fenêtre de rembobinage.</li>
 *   <li>{@code hitboxLeniency} : épaisseur ajoutée à la hitbox rembobinée.</li>
 *   <li>{@code positionTolerance} : décalage max accepté entre la position envoyée par
 *       le client et celle du serveur.</li>
 *   <li>{@code logRejections} : logge chaque coup rejeté (verbeux, seulement pour déboguer).</li>
 * </ul>
 */
public final class ThwackConfig {

    /**
     * Fields are public and non-final so Gson can fill them, and keys missing from the file keep
     * these defaults.
     */
    public boolean enabled = true;
    public int maxRewindMs = 400;
    public double hitboxLeniency = 0.1;
    public double positionTolerance = 0.75;
    public boolean logRejections = false;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This is never null: it starts as the defaults and is only replaced by a non-null read or
     * fresh defaults.
     */
    private static ThwackConfig instance = new ThwackConfig();

    public static ThwackConfig get() {
        return instance;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("thwack.json");
    }

    /** Charge la config depuis le disque (la crée avec les valeurs par défaut si absente) puis la re-sauvegarde. */
    public static void load() {
        Path file = path();
        try {
            if (Files.exists(file)) {
                // An empty file parses to null, and the current instance is then kept.
                ThwackConfig read = GSON.fromJson(Files.readString(file), ThwackConfig.class);
                if (read != null) {
                    instance = read;
                }
            }
            // Out-of-range values are clamped before they are saved, so the rewritten file always
            // holds bounded values, e.g. maxRewindMs 5000 is written back as 1000.
            instance.clamp();
            // Saving after every load writes keys added since the file was created, with their
            // defaults.
            save();
        } catch (Exception e) {
            Thwack.LOG.warn("[Thwack] config illisible, valeurs par défaut ({})", e.toString());
            // On a parse or read failure the defaults are used but not saved, so the unreadable
            // file stays on disk.
            instance = new ThwackConfig();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(path().getParent());
            // Save failures are only logged, so the in-memory config still applies.
            Files.writeString(path(), GSON.toJson(instance));
        } catch (Exception e) {
            Thwack.LOG.warn("[Thwack] config non sauvegardée ({})", e.toString());
        }
    }

    /**
     * Ranges are maxRewindMs 0 to 1000, hitboxLeniency 0 to 0.3 and positionTolerance 0.1 to 3.0,
     * e.g. a tolerance of 0 becomes 0.1.
     */
    private void clamp() {
        maxRewindMs = Math.max(0, Math.min(1000, maxRewindMs));
        hitboxLeniency = Math.max(0.0, Math.min(0.3, hitboxLeniency));
        positionTolerance = Math.max(0.1, Math.min(3.0, positionTolerance));
    }
}
