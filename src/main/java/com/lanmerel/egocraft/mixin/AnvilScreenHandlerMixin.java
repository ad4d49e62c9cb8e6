package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import net.minecraft.class_1706;
import net.minecraft.class_310;
import net.minecraft.class_3915;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports an anvil job refused as too expensive to {@link EgoEventHooks#onAnvilTooExpensive}, once a refusal.
 */
@Mixin(class_1706.class)
public abstract class AnvilScreenHandlerMixin {

    /** Vanilla's limit: a job costing this many levels or more is "Too Expensive!" outside creative. */
    @Unique
    private static final int EGOCRAFT$TOO_EXPENSIVE_LEVELS = 40;

    @Shadow
    @Final
    private class_3915 field_7770;

    /** Whether the previous update of this handler was refused, so one refusal costs once. */
    @Unique
    private boolean egocraft$wasTooExpensive;

    /** TAIL, so the level cost read here is the one vanilla has just computed for the new inputs. */
    @Inject(method = "method_24928", at = @At("TAIL"))
    private void egocraft$tooExpensive(CallbackInfo ci) {
        // Looked up on every update, since there is no player before a world is joined or after it
        // is left.
        class_746 player = class_310.method_1551().field_1724;
        // Only the local player's open anvil counts; the integrated server runs its own handler.
        if (player == null || player.field_7512 != (Object) this) {
            return;
        }
        // Creative mode has no level limit, so nothing is refused there.
        boolean tooExpensive = field_7770.method_17407() >= EGOCRAFT$TOO_EXPENSIVE_LEVELS
                && !player.method_7337();
        // Every slot change and rename keystroke updates again; only the update that becomes
        // too expensive is a new refusal.
        if (tooExpensive && !egocraft$wasTooExpensive) {
            EgoEventHooks.onAnvilTooExpensive();
        }
        // Cleared as soon as a cheaper job is shown, so pushing the cost past the limit again
        // counts as a new refusal.
        egocraft$wasTooExpensive = tooExpensive;
    }
}
