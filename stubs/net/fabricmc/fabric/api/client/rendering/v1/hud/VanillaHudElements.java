// Stand-in for Fabric API's VanillaHudElements: the ids of the vanilla HUD layers, in the order the game draws them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    public static final class_2960 HEALTH_BAR = class_2960.method_60655("minecraft", "health_bar");
    public static final class_2960 ARMOR_BAR = class_2960.method_60655("minecraft", "armor_bar");
    public static final class_2960 FOOD_BAR = class_2960.method_60655("minecraft", "food_bar");

    /** Drawing order of the vanilla layers. */
    public static final List<class_2960> ORDER = List.of(HEALTH_BAR, ARMOR_BAR, FOOD_BAR);

    private VanillaHudElements() {
    }
}
