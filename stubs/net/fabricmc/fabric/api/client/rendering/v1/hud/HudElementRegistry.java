// Stand-in for Fabric API's HudElementRegistry: custom HUD layers placed among the vanilla ones; the game draws them all in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    /** Vanilla layers hold no element here: the game draws those itself. */
    private static final List<Map.Entry<class_2960, HudElement>> LAYERS = new ArrayList<>();
    private static final List<Map.Entry<class_2960, HudElement>> LAST = new ArrayList<>();

    static {
        for (class_2960 id : VanillaHudElements.ORDER) {
            LAYERS.add(new AbstractMap.SimpleEntry<>(id, null));
        }
    }

    private HudElementRegistry() {
    }

    public static void attachElementBefore(class_2960 beforeThis, class_2960 id, HudElement element) {
        LAYERS.add(indexOf(beforeThis), Map.entry(id, element));
    }

    public static void addLast(class_2960 id, HudElement element) {
        LAST.add(Map.entry(id, element));
    }

    /** The ids of every layer in drawing order. */
    public static List<class_2960> order() {
        List<class_2960> ids = new ArrayList<>();
        LAYERS.forEach(layer -> ids.add(layer.getKey()));
        LAST.forEach(layer -> ids.add(layer.getKey()));
        return ids;
    }

    /** Draws every layer in order; {@code vanilla} draws the game's own layers. */
    public static void render(class_332 context, class_9779 tickCounter, Function<class_2960, HudElement> vanilla) {
        for (List<Map.Entry<class_2960, HudElement>> layers : List.of(LAYERS, LAST)) {
            for (Map.Entry<class_2960, HudElement> layer : layers) {
                HudElement element = layer.getValue() != null ? layer.getValue() : vanilla.apply(layer.getKey());
                if (element != null) {
                    element.render(context, tickCounter);
                }
            }
        }
    }

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).getKey().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No HUD element " + id);
    }
}
