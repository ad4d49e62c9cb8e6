package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_8111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side death hooks: reports deaths to {@link EgoEventHooks} and
 * reports totem saves from fire or lava damage for players.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    /**
     * Reports a server-side death: players go to
     * {@link EgoEventHooks#onServerSideDeath}, everything else to
     * {@link EgoEventHooks#onNonPlayerDeath}.
     */
    @Inject(method = "method_6078", at = @At("HEAD"))
    private void egocraft$classifyDeath(class_1282 source, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // The client also runs this method for its own entities; only the server reports deaths.
        if (self.method_73183().method_8608()) {
            return; // server side only
        }
        if (self instanceof class_1657 player) {
            EgoEventHooks.onServerSideDeath(player, source);
            return;
        }
        EgoEventHooks.onNonPlayerDeath(self);
    }

    /**
     * After a successful totem save of a player on the server, reports it to
     * {@link EgoEventHooks#onServerSideLavaTotem} when the source was fire or
     * lava damage.
     */
    @Inject(method = "method_6095", at = @At("RETURN"), cancellable = false)
    private void egocraft$lavaTotem(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // A false return means the totem did not save the player, so nothing is reported.
        if (self.method_73183().method_8608() || !cir.getReturnValueZ()) {
            return;
        }
        if (self instanceof class_1657 player) {
            // A null source counts as not lava; the four damage-type keys are checked in turn.
            boolean lava = source != null && (
                    source.method_49708(class_8111.field_42338)
                            || source.method_49708(class_8111.field_42335)
                            || source.method_49708(class_8111.field_42337)
                            || source.method_49708(class_8111.field_42339));
            if (lava) {
                EgoEventHooks.onServerSideLavaTotem(player);
            }
        }
    }
}
