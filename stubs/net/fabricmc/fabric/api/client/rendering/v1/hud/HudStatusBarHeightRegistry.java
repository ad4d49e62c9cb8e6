// Stand-in for Fabric API's HudStatusBarHeightRegistry: the heights the status-bar layers take up, per column.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class HudStatusBarHeightRegistry {
    /** Distance from the bottom of the screen to the top of the first status-bar row. */
    private static final int BASE_HEIGHT = 39;
    private static final Map<class_2960, StatusBarHeightProvider> LEFT = new HashMap<>();

    static {
        LEFT.put(VanillaHudElements.HEALTH_BAR, player -> 10);
        LEFT.put(VanillaHudElements.ARMOR_BAR, player -> player != null && player.method_6096() > 0 ? 10 : 0);
    }

    private HudStatusBarHeightRegistry() {
    }

    public static void addLeft(class_2960 id, StatusBarHeightProvider provider) {
        LEFT.put(id, provider);
    }

    /** 39 plus the heights of the left-column layers drawn before {@code id}. */
    public static int getHeight(class_2960 id) {
        class_1657 player = class_310.method_1551().field_1724;
        int height = BASE_HEIGHT;
        for (class_2960 layer : HudElementRegistry.order()) {
            if (layer.equals(id)) {
                break;
            }
            StatusBarHeightProvider provider = LEFT.get(layer);
            if (provider != null) {
                height += provider.getStatusBarHeight(player);
            }
        }
        return height;
    }

    @FunctionalInterface
    public interface StatusBarHeightProvider {
        int getStatusBarHeight(class_1657 player);
    }
}
