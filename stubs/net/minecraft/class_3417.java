// Stand-in for Minecraft's SoundEvents: registers the sounds the mod and its config name.
package net.minecraft;

import java.util.List;

public final class class_3417 {
    /** The threshold cue (which vanilla sound this is isn't known; a chime fits). */
    public static final class_3414 field_26980 = register("block.amethyst_block.chime");
    /** The fanfare loop (likewise a guess: a looping ambient sound). */
    public static final class_3414 field_15045 = register("block.beacon.ambient");

    static {
        // The ids EgoConfig.Sounds names by default.
        List.of("entity.experience_orb.pickup", "entity.player.levelup", "ui.toast.challenge_complete",
                "entity.villager.no", "entity.wither.spawn", "block.anvil.destroy", "block.glass.break",
                "block.beacon.activate", "block.beacon.deactivate", "entity.elder_guardian.curse")
                .forEach(class_3417::register);
    }

    private class_3417() {
    }

    static void bootstrap() {
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_7923.field_41172.register(id, new class_3414(id));
    }
}
