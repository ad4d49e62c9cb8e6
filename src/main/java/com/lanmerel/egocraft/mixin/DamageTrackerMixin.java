package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_1283;
import net.minecraft.class_1309;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the death message with the one from
 * {@link EgoEventHooks#customDeathMessage} when that returns one.
 */
@Mixin(class_1283.class)
public abstract class DamageTrackerMixin {

    /** The entity whose damage this tracker records. */
    @Shadow
    @Final
    private class_1309 field_5877;

    /**
     * Runs at RETURN so vanilla builds its message first; a null from the hook keeps that message.
     */
    @Inject(method = "method_5548", at = @At("RETURN"), cancellable = true)
    private void egocraft$flavourText(CallbackInfoReturnable<class_2561> cir) {
        // The hook receives the tracked entity, not the message, so it can decide per entity.
        class_2561 replacement = EgoEventHooks.customDeathMessage(field_5877);
        if (replacement != null) {
            cir.setReturnValue(replacement);
        }
    }
}
