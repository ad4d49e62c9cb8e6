package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.ego.EgoEventHooks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_167;
import net.minecraft.class_185;
import net.minecraft.class_2779;
import net.minecraft.class_2960;
import net.minecraft.class_632;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Observes advancement updates on the client and reports newly completed
 * advancements that have a display to {@link EgoEventHooks#onAdvancementCompleted}.
 *
 * <p>The first packet after a reset (and every full snapshot) only seeds the
 * set of completed advancements; nothing is awarded for those, so advancements
 * earned earlier are not scored again.
 */
@Mixin(class_632.class)
public abstract class ClientAdvancementManagerMixin {

    /** Advancements known to be completed (reset on full snapshots). */
    @Unique
    private final Set<class_2960> egocraft$completed = new HashSet<>();

    /** True once the first packet since the last reset has been processed. */
    @Unique
    private boolean egocraft$seeded;

    /**
     * TAIL runs after vanilla has applied the packet, so lookups in the award step see the updated
     * advancement tree.
     */
    @Inject(method = "method_2861", at = @At("TAIL"))
    private void egocraft$scoreCompletions(class_2779 packet, CallbackInfo ci) {
        if (packet.method_11924()) {
            // Full snapshot: rebuild the set silently.
            egocraft$completed.clear();
            // Clearing the seeded flag makes this same packet a seeding pass, so a snapshot never
            // awards anything.
            egocraft$seeded = false;
        }

        // Captured before the flag flips, so only the first packet after a reset is treated as
        // seeding.
        boolean seeding = !egocraft$seeded;
        egocraft$seeded = true;

        for (Map.Entry<class_2960, class_167> entry : packet.method_11927().entrySet()) {
            // Entries in the packet that are not completed drop out of the set, so losing and
            // later regaining an advancement scores it again.
            if (!entry.getValue().method_740()) {
                // No longer completed: may be awarded again later.
                egocraft$completed.remove(entry.getKey());
                continue;
            }
            // The add result is false for ids already in the set, so duplicates within or across
            // packets award only once.
            if (egocraft$completed.add(entry.getKey()) && !seeding) {
                egocraft$award(entry.getKey());
            }
        }
    }

    /** Scores a newly-completed advancement, if it has a display. */
    @Unique
    private void egocraft$award(class_2960 id) {
        class_632 self = (class_632) (Object) this;
        // The lookup uses the manager's current tree; a null result leaves the id marked as
        // completed without scoring it.
        class_8779 advancement = self.method_53815(id);
        if (advancement == null) {
            return; // unknown id; it stays in the set
        }
        // Advancements without a display, such as recipe unlocks, are skipped.
        class_185 display = advancement.comp_1920().comp_1913().orElse(null);
        if (display == null) {
            return; // no display: nothing scored
        }
        EgoEventHooks.onAdvancementCompleted(
                id.method_12832(),
                display.method_815().method_15434());
    }
}
