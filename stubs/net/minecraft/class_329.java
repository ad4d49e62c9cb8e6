// Stand-in for Minecraft's InGameHud: draws crosshair, hotbar and the HUD layers; keeps the chat and the overlay message.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudStatusBarHeightRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;

public class class_329 {
    private final class_310 client;
    private final class_338 chatHud = new class_338();
    /** The action bar. */
    public class_2561 overlayMessage;
    public boolean overlayTinted;

    public class_329(class_310 client) {
        this.client = client;
    }

    public class_338 method_1743() {
        return chatHud;
    }

    /**
     * Stored but never drawn by render here, unlike vanilla's action bar.
     */
    public void method_1758(class_2561 message, boolean tinted) {
        overlayMessage = message;
        overlayTinted = tinted;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        method_1736(context, tickCounter);
        method_1759(context, tickCounter);
        HudElementRegistry.render(context, tickCounter, this::vanillaElement);
    }

    /**
     * Drawn in every perspective, whereas vanilla skips the crosshair outside first person.
     */
    private void method_1736(class_332 context, class_9779 tickCounter) {
        int x = context.method_51421() / 2;
        int y = context.method_51443() / 2;
        context.method_25294(x - 4, y, x + 5, y + 1, 0xFFFFFFFF);
        context.method_25294(x, y - 4, x + 1, y + 5, 0xFFFFFFFF);
    }

    private void method_1759(class_332 context, class_9779 tickCounter) {
        int left = (context.method_51421() - 182) / 2;
        context.method_25294(left, context.method_51443() - 22, left + 182, context.method_51443(), 0xFF3C3C3C);
    }

    /** The vanilla layers the game draws itself: the health, armor and food bars as 81x9 fills. */
    private HudElement vanillaElement(class_2960 id) {
        class_746 player = client.field_1724;
        if (player == null) {
            return null;
        }
        if (id.equals(VanillaHudElements.HEALTH_BAR)) {
            // Hearts become one fill scaled by health, e.g. 10 of 20 gives round(81 * 0.5) = 41 px
            // wide.
            return (context, tick) -> bar(context, context.method_51421() / 2 - 91,
                    context.method_51443() - HudStatusBarHeightRegistry.getHeight(id), player.method_6032() / player.maxHealth, 0xFFFF1313);
        }
        if (id.equals(VanillaHudElements.ARMOR_BAR) && player.method_6096() > 0) {
            return (context, tick) -> bar(context, context.method_51421() / 2 - 91,
                    context.method_51443() - HudStatusBarHeightRegistry.getHeight(id), player.method_6096() / 20.0F, 0xFFDDDDDD);
        }
        if (id.equals(VanillaHudElements.FOOD_BAR)) {
            // Always full, whereas vanilla's food bar follows the player's hunger.
            return (context, tick) -> bar(context, context.method_51421() / 2 + 10, context.method_51443() - 39, 1.0F, 0xFFB5651D);
        }
        return null;
    }

    private static void bar(class_332 context, int left, int top, float fraction, int color) {
        context.method_25294(left, top, left + Math.round(81 * fraction), top + 9, color);
    }
}
