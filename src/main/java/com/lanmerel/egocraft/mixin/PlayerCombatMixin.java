package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoEffects;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTelemetry;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The <strong>crit tax</strong>: when vanilla decides a hit is critical, a
 * uniform roll from the player's random source is drawn against
 * {@link EgoEffects#critChanceMultiplier}; {@code roll >= multiplier}
 * suppresses the crit. Every roll is recorded via {@link EgoTelemetry}.
 *
 * <p>Server side only, and only for players the ego gate applies to.
 */
@Mixin(class_1657.class)
public abstract class PlayerCombatMixin {

    @Inject(method = "method_75197", at = @At("RETURN"), cancellable = true)
    private void egocraft$dampenCrits(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        // Vanilla already rejected the crit, and the roll is never drawn, so no telemetry is
        // recorded.
        if (!cir.getReturnValueZ()) {
            return; // vanilla sees NO crit; we add only suppression, never a crit
        }
        class_1657 self = (class_1657) (Object) this;
        // Runs on the server only, so the random roll and the final result come from the
        // authoritative side.
        if (self.method_73183().method_8608()
                || !EgoGate.appliesTo(self)) {
            return;
        }

        float score = EgoTracker.getInstance().getScore();
        float mult = EgoEffects.critChanceMultiplier(EgocraftClient.getConfigOrDefault(), score);
        // A uniform draw in [0,1): with mult 0.8, rolls of 0.8 or more (about 20 %) suppress the
        // crit; a mult of 1.0 or more never suppresses.
        float roll = self.method_59922().method_43057();

        boolean suppress = roll >= mult;
        if (suppress) {
            cir.setReturnValue(false);
        }
        // Recorded whether or not the crit was suppressed, so the logged rates cover every crit
        // vanilla allowed.
        EgoTelemetry.recordCritRoll(score, mult, suppress);
    }

}
