// Stand-in for Minecraft's SplashOverlay: a red background and the Mojang logo (two halves), faded by its opacity.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_425 {
    public static final class_2960 field_2483 = class_2960.method_60655("minecraft", "textures/gui/title/mojangstudios.png");
    private static final RenderPipeline MOJANG_LOGO = new RenderPipeline("minecraft:pipeline/mojang_logo");

    /** The fade, 0 to 1. */
    public float opacity = 1.0F;

    /**
     * No progress bar is drawn and no resource reload is followed; the fade comes only from
     * opacity.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int width = context.method_51421();
        int height = context.method_51443();
        int alpha = Math.round(opacity * 255.0F) << 24;
        context.method_25294(0, 0, width, height, alpha | 0xEF323D);
        int logoHeight = (int) (Math.min(width * 0.75, height) * 0.25);
        int top = height / 2 - logoHeight / 2;
        context.method_25293(MOJANG_LOGO, field_2483, width / 2 - logoHeight * 2, top, -0.0625F, 0.0F,
                logoHeight * 2, logoHeight, 120, 60, 120, 120, alpha | 0xFFFFFF);
        context.method_25293(MOJANG_LOGO, field_2483, width / 2, top, 0.0625F, 60.0F,
                logoHeight * 2, logoHeight, 120, 60, 120, 120, alpha | 0xFFFFFF);
    }
}
