package com.lanmerel.egocraft.render;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoEffects;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * The effects layer's screen treatment, drawn as a HUD element: a band of the main-character color
 * gathering at the edges of the view.
 *
 * <p>Drawn as concentric one-pixel outlines whose alpha falls off quadratically from the edge inward, so
 * the treatment costs a few rectangles a frame regardless of screen size. The peak alpha comes from
 * {@link EgoEffects#vignetteAlpha}.
 */
public final class EgoVignette {

    /** Depth of the band in pixels. */
    private static final int DEPTH = 26;

    private EgoVignette() {
    }

    public static void register() {
        HudElementRegistry.addLast(
                class_2960.method_60655("egocraft", "ego_vignette"),
                (graphics, tick) -> render(graphics));
    }

    private static void render(class_332 graphics) {
        if (!EgoGate.isActive()) {
            return;
        }

        var config = EgocraftClient.getConfigOrDefault();
        EgoTracker tracker = EgoTracker.getInstance();
        float peak = EgoEffects.vignetteAlpha(config, tracker.getScore(), tracker.getKillStreak());
        // A zero peak ends the frame early, so no rectangles are drawn when the effect is
        // inactive.
        if (peak <= 0.0f) {
            return;
        }

        int w = graphics.method_51421();
        int h = graphics.method_51443();
        int base = config.effects.mainCharacterColor;

        for (int i = 0; i < DEPTH; i++) {
            // Full at the very edge, falling off quadratically to clear at the band's inner face.
            float linear = 1.0f - (float) i / DEPTH;
            int alpha = Math.round(peak * linear * linear * 255.0f);
            // Rings that round to zero alpha are skipped. Otherwise an alpha of 0 would still be
            // drawn as a fully transparent rectangle, wasting a call.
            if (alpha <= 0) {
                continue;
            }
            // This assumes the configured color carries no alpha bits of its own. Any set high
            // byte would be ORed into the computed alpha.
            int color = (alpha << 24) | base;

            // Top and bottom span the full ring width, while left and right are inset by one row
            // at each end, so no corner pixel is drawn twice and double-blended.
            graphics.method_25294(i,         i,         w - i,     i + 1,     color); // top
            graphics.method_25294(i,         h - i - 1, w - i,     h - i,     color); // bottom
            graphics.method_25294(i,         i + 1,     i + 1,     h - i - 1, color); // left
            graphics.method_25294(w - i - 1, i + 1,     w - i,     h - i - 1, color); // right
        }
    }
}
