package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Detects when an anvil near the local player breaks. Event id 1029 is the
 * anvil-broken world event.
 */
@Mixin(class_638.class)
public abstract class WorldEventMixin {

    // Squared-distance ceiling (8 blocks) for attributing the break to the
    // local player; anything further away is treated as someone else's anvil.
    private static final double EGOCRAFT$OWN_ANVIL_RADIUS_SQUARED = 8.0 * 8.0;

    /**
     * Runs at the start of every world event, so the cheap id check comes first. The callback is
     * never cancelled, so the original handling always runs.
     */
    @Inject(method = "method_8444", at = @At("HEAD"))
    private void egocraft$anvilBroke(class_1297 source, int eventId, class_2338 pos, int data, CallbackInfo ci) {
        if (eventId != 1029) {
            return;
        }

        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        // No local player yet means no owner to credit, so the event is dropped.
        if (player == null) return;
        // Only react to events in the world the local player is in.
        if ((Object) this != player.method_73183()) return;
        // Only count anvils that broke close to the player.
        if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5)
                > EGOCRAFT$OWN_ANVIL_RADIUS_SQUARED) return;

        // Reached only for the nearby case: the block centre (+0.5 on each axis) lies within 64,
        // the squared 8-block radius.
        EgoEventHooks.onAnvilBroken();
    }
}
