package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.render.EgoBrandRenderer;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rebrands the splash screen: hides the Mojang logo and draws our own brand
 * in white, following the logo's fade.
 *
 * <p>Only active when {@code effects.enableSplashRebrand} is set in the client
 * config.
 */
@Mixin(class_425.class)
public abstract class SplashOverlayMixin {

    /**
     * Only the RGB part; the alpha is added per frame when the brand is drawn.
     */
    @Unique
    private static final int EGOCRAFT$BRAND_RGB = 0xFFFFFF;

    /**
     * Set once the logo redirect has actually suppressed a draw. Until then
     * the brand is painted fully opaque; afterwards it follows the alpha of
     * the suppressed logo.
     */
    @Unique
    private static boolean egocraft$suppressionWorks;

    /** Alpha of the logo suppressed this frame (-1 = none suppressed). */
    @Unique
    private int egocraft$frameLogoAlpha = -1;

    /** Resets the per-frame logo alpha at the start of each render. */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void egocraft$resetFrame(class_332 context, int mouseX, int mouseY, float delta,
            CallbackInfo ci) {
        // Without this reset, a frame with no logo would reuse the previous frame's alpha.
        egocraft$frameLogoAlpha = -1;
    }

    /**
     * Skips the Mojang-logo texture draw and records its alpha; every other
     * draw of this overload passes through unchanged. {@code require = 0}
     * so a missing target does not fail mixin application.
     */
    @Redirect(
            method = "method_25394",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_25293(Lcom/mojang/blaze3d/pipeline/"
                            + "RenderPipeline;Lnet/minecraft/class_2960;IIFFIIIIIII)V"),
            require = 0)
    private void egocraft$suppressMojangLogo(class_332 context,
            RenderPipeline pipeline, class_2960 texture,
            int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight,
            int color) {
        // Only the logo texture is intercepted; every other draw of this overload passes through.
        boolean isLogo = class_425.field_2483.equals(texture);
        if (isLogo && EgocraftClient.getConfigOrDefault().effects.enableSplashRebrand) {
            // Static, so once suppression is confirmed it holds for every overlay instance.
            egocraft$suppressionWorks = true;
            // Takes the top byte of the ARGB colour, for example 0x80FFFFFF gives 128.
            egocraft$frameLogoAlpha = (color >>> 24) & 0xFF;
            return;
        }
        // Non-logo draw, or the rebrand is disabled: paint through untouched.
        context.method_25293(pipeline, texture, x, y, u, v, width, height,
                regionWidth, regionHeight, textureWidth, textureHeight, color);
    }

    /**
     * Draws our brand at the end of the render. Once suppression is known to
     * work, the brand uses the suppressed logo's alpha and is skipped when no
     * logo was drawn this frame; before that it is drawn fully opaque.
     */
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void egocraft$drawBrand(class_332 context, int mouseX, int mouseY, float delta,
            CallbackInfo ci) {
        // With the rebrand off, the logo is never suppressed, so nothing is drawn over it.
        if (!EgocraftClient.getConfigOrDefault().effects.enableSplashRebrand) {
            return; // vanilla overlay untouched
        }
        final int alpha;
        if (egocraft$suppressionWorks) {
            alpha = egocraft$frameLogoAlpha;
            // An alpha of -1 means no logo was drawn this frame, and 0 is fully transparent; both
            // skip the brand.
            if (alpha <= 0) {
                return; // no logo this frame -> nothing to cover
            }
        } else {
            // Until a suppression has been seen, the brand is drawn fully opaque because no logo
            // alpha is available to follow.
            alpha = 255;
        }
        // For example, an alpha of 128 gives 0x80FFFFFF.
        EgoBrandRenderer.drawCentered(context, (alpha << 24) | EGOCRAFT$BRAND_RGB);
    }
}
