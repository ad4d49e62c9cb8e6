package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoEffects;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Widens the in-world field of view with the ego score
 * (see {@link com.lanmerel.egocraft.ego.EgoEffects#fovMultiplier}).
 *
 * <p>The vanilla FOV is computed as usual; only its return value is scaled.
 *
 * <p>No-ops unless {@link EgoGate#isActive() the effects module is active}.
 */
@Mixin(class_757.class)
public abstract class CameraMixin {

    /**
     * Runs at RETURN so the vanilla FOV, including its own modifiers, is fully computed before it
     * is scaled; cancellable is needed to replace the return value.
     */
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void egocraft$widenFov(class_4184 camera, float tickDelta, boolean changingFov,
            CallbackInfoReturnable<Float> cir) {
        float multiplier = egocraft$fovMultiplier();
        // Exact 1.0 is the inactive result, so the vanilla value is left untouched; for example 70
        // with a multiplier of 1.1 becomes 77.
        if (multiplier == 1.0F) {
            return;
        }
        cir.setReturnValue(cir.getReturnValueF() * multiplier);
    }

    /** FOV factor for the current frame: client config + the local score. */
    @Unique
    private float egocraft$fovMultiplier() {
        // When the gate is off, the neutral factor makes the hook above a no-op.
        if (!EgoGate.isActive()) {
            return 1.0F;
        }
        return EgoEffects.fovMultiplier(
                EgocraftClient.getConfigOrDefault(),
                EgoTracker.getInstance().getScore());
    }
}
