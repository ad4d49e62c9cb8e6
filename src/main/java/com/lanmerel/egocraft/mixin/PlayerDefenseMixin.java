package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoStatusEffects;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales the damage a player <em>takes</em> via
 * {@link EgoStatusEffects#incomingDamageMultiplier}, by rewriting the damage
 * {@code float} argument at the head of the damage method.
 *
 * <p>The damage method is shared by all living entities, so this engages only
 * server-side and only for players the ego gate applies to.
 */
@Mixin(class_1309.class)
public abstract class PlayerDefenseMixin {

    @ModifyVariable(
            method = "method_64397(Lnet/minecraft/class_3218;Lnet/minecraft/class_1282;F)Z",
            at = @At("HEAD"),
            argsOnly = true)
    private float egocraft$amplifyIncoming(float amount) {
        // The method is shared by all living entities; non-players and client copies pass the
        // amount through unchanged.
        class_1309 self = (class_1309) (Object) this;
        if (!self.method_73183().method_8608() && self instanceof class_1657 player
                && EgoGate.appliesTo(player)) {
            // For example, 4.0 damage with a multiplier of 1.5 arrives as 6.0, before vanilla's
            // armour and other reductions apply.
            amount *= EgoStatusEffects.incomingDamageMultiplier(
                    EgocraftClient.getConfigOrDefault(),
                    EgoTracker.getInstance().getScore());
        }
        return amount;
    }
}
