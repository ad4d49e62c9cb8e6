package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_8143;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Observes damage packets on the client: resolves the damaged entity and the
 * damage source from the packet and passes both to
 * {@link EgoEventHooks#onClientDamageObserved}.
 */
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

    @Shadow
    private class_638 field_3699;

    @Inject(method = "method_49034", at = @At("TAIL"))
    private void egocraft$readDamage(class_8143 packet, CallbackInfo ci) {
        // The world can be null before the client has joined a level, so those packets are
        // ignored.
        if (field_3699 == null) {
            return;
        }
        // The packet can name an entity the client has not loaded; nothing is reported for it.
        class_1297 victim = field_3699.method_8469(packet.comp_1267());
        if (victim == null) {
            return;
        }
        // Rebuilds the damage source from the packet against the client world.
        class_1282 source = packet.method_49071(field_3699);
        // TAIL runs once, on the main thread: on the network thread vanilla hands the packet over
        // to the main thread and throws before reaching it.
        EgoEventHooks.onClientDamageObserved(victim, source);
    }
}
