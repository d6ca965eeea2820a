/*
 * Hooks the start of method_2918 on class_636 and hands the player and target to
 * ThwackClient.tryAttack. A true result cancels the original method, so ThwackClient alone handles
 * that attack.
 */
package gg.solvenor.thwack.client.mixin;

import gg.solvenor.thwack.client.ThwackClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {

    @Inject(method = "method_2918", at = @At("HEAD"), cancellable = true)
    private void thwack$attackEntity(class_1657 player, class_1297 target, CallbackInfo ci) {
        // On false the callback is left untouched and the original method runs as usual.
        if (ThwackClient.tryAttack(player, target)) ci.cancel();
    }
}
