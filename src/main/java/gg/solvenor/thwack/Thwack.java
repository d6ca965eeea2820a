package gg.solvenor.thwack;

import gg.solvenor.thwack.net.ThwackNet;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resynchronisation rétro-active du hitreg PvP — version server-authoritative.
 *
 * Point d'entrée commun : charge la config serveur et enregistre le réseau.
 */
public final class Thwack implements ModInitializer {

    public static final String MOD_ID = "thwack";
    public static final Logger LOG = LoggerFactory.getLogger("Thwack");

    @Override
    public void onInitialize() {
        // The config is loaded before networking is registered, so handlers and the startup log
        // read the clamped values.
        ThwackConfig.load();
        ThwackNet.registerPayloads();
        ThwackNet.registerServer();
        // This logs the value after clamping, in the range 0 to 1000.
        LOG.info("[Thwack] prêt — rembobinage {} ms max", ThwackConfig.get().maxRewindMs);
    }
}
