package com.lanmerel.egocraft.render;

import net.minecraft.class_332;

/**
 * Draws the mod's own "EGOCRAFT" wordmark from a small hardcoded pixel-font
 * bitmap, scaled to fit whatever screen it paints over.
 */
public final class EgoBrandRenderer {
	private static final int GLYPH_WIDTH = 5;
	private static final int GLYPH_HEIGHT = 7;
	private static final int GLYPH_ADVANCE = GLYPH_WIDTH + 1; // 1px spacing
	// Each glyph is 7 rows, 5 bits wide (MSB = leftmost column).
	private static final int[][] GLYPHS = {
		{0b11111, 0b10000, 0b10000, 0b11110, 0b10000, 0b10000, 0b11111}, // E
		{0b01110, 0b10001, 0b10000, 0b10111, 0b10001, 0b10001, 0b01111}, // G
		{0b01110, 0b10001, 0b10001, 0b10001, 0b10001, 0b10001, 0b01110}, // O
		{0b01110, 0b10001, 0b10000, 0b10000, 0b10000, 0b10001, 0b01110}, // C
		{0b11110, 0b10001, 0b10001, 0b11110, 0b10100, 0b10010, 0b10001}, // R
		{0b01110, 0b10001, 0b10001, 0b11111, 0b10001, 0b10001, 0b10001}, // A
		{0b11111, 0b10000, 0b10000, 0b11110, 0b10000, 0b10000, 0b10000}, // F
		{0b11111, 0b00100, 0b00100, 0b00100, 0b00100, 0b00100, 0b00100}, // T
	};

	/**
	 * 8 glyphs × 6 px advance, minus the trailing gap, gives 47 units.
	 */
	private static final int WORD_WIDTH = GLYPHS.length * GLYPH_ADVANCE - 1;
	// Target ~42% of screen width.
	private static final float TARGET_WIDTH_FRACTION = 0.42f;
	private static final int MIN_SCALE = 2;

	private EgoBrandRenderer() {
	}

	/** Draws the wordmark centered on both axes of the context's current screen. */
	public static void drawCentered(class_332 context, int argb) {
		int screenWidth = context.method_51421();
		int screenHeight = context.method_51443();

		// A 1920-wide screen gives round(806.4 / 47) = 17, so the word is 799 px. Narrow screens
		// never go below scale 2.
		int scale = Math.max(MIN_SCALE, Math.round(screenWidth * TARGET_WIDTH_FRACTION / WORD_WIDTH));
		int originX = (screenWidth - WORD_WIDTH * scale) / 2;
		int originY = (screenHeight - GLYPH_HEIGHT * scale) / 2;

		for (int g = 0; g < GLYPHS.length; g++) {
			int[] glyph = GLYPHS[g];
			int glyphOriginX = originX + g * GLYPH_ADVANCE * scale;
			for (int row = 0; row < GLYPH_HEIGHT; row++) {
				int bits = glyph[row];
				for (int col = 0; col < GLYPH_WIDTH; col++) {
					// Column 0 tests bit 4, the MSB, so each row reads left to right.
					if ((bits & (1 << (GLYPH_WIDTH - 1 - col))) != 0) {
						int px = glyphOriginX + col * scale;
						int py = originY + row * scale;
						// One scale × scale square for each set bit.
						context.method_25294(px, py, px + scale, py + scale, argb);
					}
				}
			}
		}
	}
}
