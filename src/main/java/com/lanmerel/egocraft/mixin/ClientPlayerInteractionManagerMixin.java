package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client input hooks: notes attack targets and used items for
 * {@link EgoEventHooks}.
 */
@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {

    /** Notes the target just before an attack goes out. */
    @Inject(method = "method_2918", at = @At("HEAD"))
    private void egocraft$noteAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        // HEAD, so the target is noted before the attack is sent and before any vanilla state
        // changes.
        EgoEventHooks.noteAttack(target);
    }

    /** Notes the stack held in the used hand before an item use goes out. */
    @Inject(method = "method_2919", at = @At("HEAD"))
    private void egocraft$notePearl(class_1657 player, class_1268 hand,
            CallbackInfoReturnable<class_1269> cir) {
        // The stack is read at HEAD because the use can consume or replace what the hand holds.
        EgoEventHooks.noteItemUse(player.method_5998(hand));
    }
}
