package gg.solvenor.thwack.client;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3966;

/**
 * Visée côté client sur les hitbox telles qu'elles sont rendues (position interpolée),
 * pour que la cible choisie corresponde à ce que le joueur voit.
 */
@Environment(EnvType.CLIENT)
public final class ClientAim {

    private ClientAim() {
    }

    /** Boîte de collision réellement rendue : boîte de l'entité translatée du décalage d'interpolation. */
    public static class_238 renderBox(class_1297 entity, float tickDelta) {
        // This is the offset between the interpolated position for this frame and the current
        // position; it is zero when both agree.
        class_243 displayOffset = entity.method_30950(tickDelta).method_1020(entity.method_19538());
        // The box is shifted by the offset rather than rebuilt, so its size stays that of the
        // current box.
        return entity.method_5829().method_997(displayOffset);
    }

    /** Centre de la boîte rendue. */
    public static class_243 renderCenter(class_1297 entity, float tickDelta) {
        return renderBox(entity, tickDelta).method_1005();
    }

    /** Cible PvP légitime : un joueur vivant, non spectateur, touchable. */
    public static boolean isPvpTarget(class_1297 entity) {
        // All four checks must hold: a dead, spectating or untouchable player is never a target.
        return entity instanceof class_1657 player
               && player.method_5805()
               && !player.method_7325()
               && player.method_5732();
    }

    /**
     * Sélection de la cible en POSITIONS RENDUES : ne considère que des joueurs et teste
     * le rayon de visée contre leurs boîtes rendues, élargies de la marge de ciblage et de
     * {@code aimLeniency}. Renvoie le joueur le plus proche dans la portée, ou null.
     */
    public static class_3966 findPlayerTarget(class_310 mc, float tickDelta) {
        class_1297 camera = mc.method_1560();
        // Without a camera, world or local player there is nothing to aim from, so this returns
        // null and vanilla handling applies.
        if (camera == null || mc.field_1687 == null || mc.field_1724 == null) {
            return null;
        }
        double reach = mc.field_1724.method_55755();
        class_243 eye = camera.method_5836(tickDelta);
        class_243 look = camera.method_5828(tickDelta);
        class_243 end = eye.method_1019(look.method_1021(reach));
        // The entity query box covers the camera box swept along the whole reach, plus one block,
        // so no player the ray can reach is skipped.
        class_238 search = camera.method_5829().method_18804(look.method_1021(reach)).method_1014(1.0D);
        double margin = ThwackOptions.get().aimLeniency;

        class_1297 best = null;
        class_243 bestHit = null;
        // Starting at reach squared means a hit beyond reach is never selected, even if the ray
        // meets a box.
        double bestSq = reach * reach;
        for (class_1297 entity : mc.field_1687.method_8333(camera, search, ClientAim::isPvpTarget)) {
            // The margin from the options is at most 0.2, because ThwackOptions.load clamps it.
            class_238 box = renderBox(entity, tickDelta).method_1014(entity.method_5871() + margin);
            Optional<class_243> raycast = box.method_992(eye, end);
            class_243 hit;
            // Œil à l'intérieur de la boîte : la cible compte quand même.
            if (box.method_1006(eye)) {
                // With the eye inside the box, the distance falls back to 0, so that player wins
                // over any other.
                hit = raycast.orElse(eye);
            } else {
                if (raycast.isEmpty()) {
                    continue;
                }
                hit = raycast.get();
            }
            double sq = eye.method_1025(hit);
            // The comparison is strict, so with equal distances the first player found is kept.
            if (sq < bestSq) {
                best = entity;
                bestHit = hit;
                bestSq = sq;
            }
        }
        return best == null ? null : new class_3966(best, bestHit);
    }
}
