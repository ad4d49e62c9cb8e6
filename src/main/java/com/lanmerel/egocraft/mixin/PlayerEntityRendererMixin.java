package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.render.EgoMilestoneLabels;

import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the main character's title and crown above the local player's nameplate
 * (see {@link EgoMilestoneLabels}).
 */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {

    /** TAIL, so the extra lines are queued after vanilla's own name label. */
    @Inject(method = "method_3926", at = @At("TAIL"))
    private void egocraft$mainCharacterLabels(class_10055 state, class_4587 matrices, class_11659 queue,
            class_12075 cameraState, CallbackInfo ci) {
        // No filtering happens here; any check that only the local player gets the labels has to
        // live in submit.
        EgoMilestoneLabels.submit(state, matrices, queue, cameraState);
    }
}
