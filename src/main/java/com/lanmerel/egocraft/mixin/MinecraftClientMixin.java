package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_239;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Counts attack swings by the crosshair target at the moment of the attack:
 * an entity target is a melee hit, no target a miss.
 */
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    @Shadow
    public class_239 field_1765;

    /**
     * HEAD reads the crosshair target as it was when the attack key fired, before vanilla acts on
     * it.
     */
    @Inject(method = "method_1536", at = @At("HEAD"))
    private void egocraft$countSwing(CallbackInfoReturnable<Boolean> cir) {
        // The target can be null, for example before any world is loaded; such swings are not
        // counted.
        if (field_1765 == null) {
            return;
        }
        switch (field_1765.method_17783()) {
            case field_1331 -> EgoEventHooks.onMeleeHit();
            case field_1333 -> EgoEventHooks.onMeleeMiss();
            default -> { /* BLOCK: mining/placing — not combat */ }
        }
    }
}
