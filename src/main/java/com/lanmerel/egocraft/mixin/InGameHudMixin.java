package com.lanmerel.egocraft.mixin;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoEffects;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Score-driven HUD distortions: a shrinking crosshair and a fading hotbar.
 * Both factors come from {@link EgoEffects} over the local score.
 *
 * <p>The crosshair is scaled about the screen centre with a matrix push/pop
 * around its render. The hotbar is faded by drawing a translucent black
 * rectangle over the already-rendered bar.
 *
 * <p>All distortions no-op unless {@link EgoGate#isActive()}.
 */
@Mixin(class_329.class)
public abstract class InGameHudMixin {

    /** Vanilla hotbar width: 9 × 20 + 2 px. */
    @Unique
    private static final int EGOCRAFT$HOTBAR_WIDTH = 182;
    /** Vanilla hotbar height in pixels. */
    @Unique
    private static final int EGOCRAFT$HOTBAR_HEIGHT = 22;

    /** Set when {@link #egocraft$shrinkCrosshair} pushed a matrix, so the
     * RETURN hook pops it. */
    @Unique
    private boolean egocraft$crosshairScaled;

    /**
     * HEAD pushes a matrix that the RETURN hook pops; the flag pairs them so the stack stays
     * balanced.
     */
    @Inject(method = "method_1736", at = @At("HEAD"))
    private void egocraft$shrinkCrosshair(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Scales of 1.0 or more return before the push, so the flag stays false and no pop
        // happens.
        float scale = egocraft$crosshairScale();
        // Only shrinking is applied.
        if (scale >= 1.0F) {
            return;
        }
        float centerX = context.method_51421() / 2.0F;
        float centerY = context.method_51443() / 2.0F;
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // translate → scale → translate-back scales about the screen midpoint.
        matrices.translate(centerX, centerY);
        matrices.scale(scale, scale);
        matrices.translate(-centerX, -centerY);
        // Set only after the push succeeds; the RETURN hook pops only while it is set.
        egocraft$crosshairScaled = true;
    }

    @Inject(method = "method_1736", at = @At("RETURN"))
    private void egocraft$restoreCrosshair(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        if (egocraft$crosshairScaled) {
            context.method_51448().popMatrix();
            // Reset so that a later frame skipped by the early return does not pop a matrix it
            // never pushed.
            egocraft$crosshairScaled = false;
        }
    }

    /**
     * RETURN, so the black rectangle is drawn over the hotbar that vanilla has already rendered.
     */
    @Inject(method = "method_1759", at = @At("RETURN"))
    private void egocraft$dimHotbar(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        float opacity = egocraft$hotbarOpacity();
        // Overlay black at the inverse opacity to fade the hotbar.
        if (opacity >= 1.0F) {
            return;
        }
        // For example, an opacity of 0.75 gives round(0.25 × 255) = 64, a quarter-black overlay.
        int alpha = Math.round((1.0F - opacity) * 255.0F);
        // Values just below 1.0 can round to alpha 0, which would draw an invisible rectangle.
        if (alpha <= 0) {
            return;
        }
        // Centred like the vanilla bar: on a 320 px wide screen, left = (320 − 182) / 2 = 69.
        int left = (context.method_51421() - EGOCRAFT$HOTBAR_WIDTH) / 2;
        int top = context.method_51443() - EGOCRAFT$HOTBAR_HEIGHT;
        // The RGB bits are zero, so the colour is black with only the computed alpha.
        context.method_25294(left, top, left + EGOCRAFT$HOTBAR_WIDTH, top + EGOCRAFT$HOTBAR_HEIGHT,
                alpha << 24);
    }

    /** Crosshair scale for the current frame: client config + the local score. */
    @Unique
    private float egocraft$crosshairScale() {
        // With the gate off, 1.0 makes the shrink hook return before pushing a matrix.
        if (!EgoGate.isActive()) {
            return 1.0F;
        }
        return EgoEffects.crosshairScale(
                EgocraftClient.getConfigOrDefault(),
                EgoTracker.getInstance().getScore());
    }

    /** Hotbar opacity for the current frame: client config + the local score. */
    @Unique
    private float egocraft$hotbarOpacity() {
        // With the gate off, 1.0 makes the fade hook return without drawing.
        if (!EgoGate.isActive()) {
            return 1.0F;
        }
        return EgoEffects.hotbarOpacity(
                EgocraftClient.getConfigOrDefault(),
                EgoTracker.getInstance().getScore());
    }
}
