/*
 * Hooks the start of method_11146 on class_634 so each incoming class_2767 packet is first offered
 * to Prediction.swallow. When that returns true, the callback is cancelled and the rest of the
 * method never sees the packet.
 */
package gg.solvenor.thwack.client.mixin;

import gg.solvenor.thwack.client.Prediction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2767;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

    @Inject(method = "method_11146", at = @At("HEAD"), cancellable = true)
    private void thwack$swallowEcho(class_2767 packet, CallbackInfo ci) {
        // Injecting at HEAD with cancellable set lets this cancel skip the whole original body.
        if (Prediction.swallow(packet)) ci.cancel();
    }
}
