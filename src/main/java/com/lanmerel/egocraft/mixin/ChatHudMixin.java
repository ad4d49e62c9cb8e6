package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hands every chat line to {@link EgoEventHooks#applyLowercaseName}, which lowercases the local
 * player's name in it while at rock bottom.
 */
@Mixin(class_338.class)
public abstract class ChatHudMixin {

    /**
     * Every chat line, from players or the game, ends in this overload, so rewriting its message
     * argument at HEAD covers them all before anything is stored or drawn.
     */
    @ModifyVariable(
            method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
            at = @At("HEAD"),
            argsOnly = true)
    private class_2561 egocraft$humbleName(class_2561 message) {
        // The returned text replaces the argument for the rest of the method. When the name is
        // absent, the same instance comes back, so the line is shown as vanilla would.
        return EgoEventHooks.applyLowercaseName(message);
    }
}
