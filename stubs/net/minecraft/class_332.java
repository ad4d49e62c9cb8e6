// Stand-in for Minecraft's DrawContext: a fixed-size screen that records its fills, texts and textures with the matrix in force.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class class_332 {
    public record Fill(int x1, int y1, int x2, int y2, int color, Matrix3x2f matrix) {
    }

    public record Text(String text, int x, int y, int color, Matrix3x2f matrix) {
    }

    public record Texture(RenderPipeline pipeline, class_2960 texture, int x, int y, int width, int height, int color,
            Matrix3x2f matrix) {
    }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Texture> textures = new ArrayList<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332() {
        this(320, 240);
    }

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /**
     * Corners are recorded exactly as passed, with no reordering of reversed coordinates.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color, new Matrix3x2f(matrices)));
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color, new Matrix3x2f(matrices)));
        return x + textRenderer.method_1727(text);
    }

    /**
     * u, v, the region size and the texture size are ignored; only placement, size, colour and
     * matrix are recorded.
     */
    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width,
            int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        textures.add(new Texture(pipeline, texture, x, y, width, height, color, new Matrix3x2f(matrices)));
    }
}
