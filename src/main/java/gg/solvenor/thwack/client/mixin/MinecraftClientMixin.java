/*
 * Lets ThwackClient.interceptAttack pre-empt method_1536 on class_310, passing it the target's own
 * field_1771 value. When it claims the call, the original body is skipped and the method returns
 * true.
 */
package gg.solvenor.thwack.client.mixin;

import gg.solvenor.thwack.client.ThwackClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    @Shadow protected int field_1771;

    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void thwack$doAttack(CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value on a cancellable callback also cancels it.
        if (ThwackClient.interceptAttack(field_1771)) cir.setReturnValue(true);
    }
}
