package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Implements the "main character" spotlight: on the client, a player the ego
 * gate applies to glows with the configured outline colour while the tracker
 * reports main-character status.
 *
 * <p>Disabled when {@code effects.enableMainCharacter} is off.
 */
@Mixin(class_1297.class)
public abstract class EntityGlowMixin {

    /**
     * An entity that already glows keeps vanilla's result; this hook can only turn glowing on,
     * never off.
     */
    @Inject(method = "method_5851", at = @At("RETURN"), cancellable = true)
    private void egocraft$glowAtMax(CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() || !egocraft$isMaxedLocalPlayer()) {
            return;
        }
        cir.setReturnValue(true);
    }

    /**
     * Overrides the outline colour with the configured
     * {@code effects.mainCharacterColor}, made fully opaque.
     */
    @Inject(method = "method_22861", at = @At("RETURN"), cancellable = true)
    private void egocraft$goldOutline(CallbackInfoReturnable<Integer> cir) {
        if (!egocraft$isMaxedLocalPlayer()) {
            return;
        }
        // The alpha byte is forced to 0xFF, so a configured colour such as 0xFFD700 becomes
        // 0xFFFFD700 and is never drawn transparent.
        cir.setReturnValue(0xFF000000 | EgocraftClient.getConfigOrDefault()
                .effects.mainCharacterColor);
    }

    /**
     * Shared by both hooks, so the glow and its colour always turn on and off together.
     */
    @Unique
    private boolean egocraft$isMaxedLocalPlayer() {
        class_1297 self = (class_1297) (Object) this;
        // Only client-side player entities qualify; server copies and non-players return false.
        if (!self.method_73183().method_8608() || !(self instanceof class_1657 player)) {
            return false;
        }
        if (!EgocraftClient.getConfigOrDefault().effects.enableMainCharacter) {
            return false;
        }
        // The tracker holds a single local state, so the gate check decides which player it is
        // applied to.
        return EgoGate.appliesTo(player) && EgoTracker.getInstance().isMainCharacter();
    }
}
