package gg.solvenor.thwack.net;

import gg.solvenor.thwack.ThwackConfig;
import gg.solvenor.thwack.server.Rewinder;
import gg.solvenor.thwack.server.ThwackCommand;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/** Enregistrement des payloads et câblage réseau serveur. */
public final class ThwackNet {

    private ThwackNet() {}

    public static void registerPayloads() {
        // Attack goes client to server. Verdict and Hello go server to client. Each one needs its
        // own direction's registry before it can be sent.
        PayloadTypeRegistry.playC2S().register(AttackPayload.ID, AttackPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VerdictPayload.ID, VerdictPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HelloPayload.ID, HelloPayload.CODEC);
    }

    public static void registerServer() {
        // Packets arrive on the network thread. Handling is moved onto the server thread so it can
        // touch world and entity state.
        ServerPlayNetworking.registerGlobalReceiver(
                AttackPayload.ID,
                (payload, ctx) -> ctx.server().execute(() -> Rewinder.handle(ctx.player(), payload)));

        // Capture des hitbox joueur à chaque fin de tick serveur
        ServerTickEvents.END_SERVER_TICK.register(Rewinder::snapshot);

        // Annonce au client si Thwack est actif
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            // canSend is false for clients that never registered this channel. Those players
            // simply get nothing.
            if (ServerPlayNetworking.canSend(player, HelloPayload.ID)) {
                ServerPlayNetworking.send(player,
                        new HelloPayload(ThwackConfig.get().enabled, ThwackConfig.get().maxRewindMs));
            }
        });

        // Évite les fuites d'historique à la déconnexion
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                Rewinder.forget(handler.field_14140));

        // The command is registered once, here, alongside the network wiring.
        ThwackCommand.register();
    }

    /** Envoie l'appréciation du serveur au joueur attaquant (s'il a Thwack). */
    public static void sendVerdict(class_3222 player, int hitId, byte verdict, int rewindMs) {
        // A player without the mod still has the hit applied server-side; only the feedback packet
        // is skipped.
        if (ServerPlayNetworking.canSend(player, VerdictPayload.ID)) {
            ServerPlayNetworking.send(player, new VerdictPayload(hitId, verdict, rewindMs));
        }
    }

    /** Annonce (ré)actualisée de l'état du mod à un joueur précis. */
    public static void sendHello(class_3222 player) {
        if (ServerPlayNetworking.canSend(player, HelloPayload.ID)) {
            ServerPlayNetworking.send(player,
                    new HelloPayload(ThwackConfig.get().enabled, ThwackConfig.get().maxRewindMs));
        }
    }
}
