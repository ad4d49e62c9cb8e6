package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoItemValue;

import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1725;
import net.minecraft.class_1727;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_7923;
import net.minecraft.class_9306;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scores villager trades on the client: when the trade output is taken, the
 * value given (both cost slots of the current offer) and received (its result)
 * are passed to {@link EgoEventHooks#onVillagerTrade}.
 *
 * <p>Empty stacks count as 0, before any registry lookup.
 */
@Mixin(class_1727.class)
public abstract class TradeOutputSlotMixin {

    @Shadow
    @Final
    private class_1725 field_7860;

    @Inject(method = "method_7667", at = @At("HEAD"))
    private void egocraft$scoreTrade(class_1657 player, class_1799 stack, CallbackInfo ci) {
        // Only client-side players the gate applies to are scored.
        if (!player.method_73183().method_8608()
                || !EgoGate.appliesTo(player)) {
            return;
        }
        // There can be no current offer, for example when no trade is selected; nothing is scored
        // then.
        class_1914 offer = field_7860.method_7642();
        if (offer == null) {
            return;
        }
        // Both cost slots are added; the second is optional and counts as 0 when absent.
        float given = egocraft$valueOf(offer.method_19272())
                + egocraft$valueOf(offer.method_57557());
        float received = egocraft$valueOf(offer.method_8250());
        EgoEventHooks.onVillagerTrade(given, received);
    }

    /** Null-safe value of one offer slot; the registry key is read only when non-empty. */
    @Unique
    private static float egocraft$valueOf(class_1799 stack) {
        // Checked before the registry lookup so empty stacks score 0 without reading an item id.
        if (stack == null || stack.method_7960()) {
            return 0.0f;
        }
        return EgoItemValue.ofStack(
                class_7923.field_41178.method_10221(stack.method_7909()).method_12832(),
                stack.method_7947());
    }

    /** Value of an optional secondary-cost slot (empty → 0). */
    @Unique
    private static float egocraft$valueOf(Optional<class_9306> traded) {
        // The item's path is looked up in the registry and valued with the slot's count; an absent
        // slot gives 0.
        return traded
                .map(item -> EgoItemValue.ofStack(
                        class_7923.field_41178.method_10221(item.comp_2427().method_7909()).method_12832(),
                        item.comp_2425()))
                .orElse(0.0f);
    }

}
