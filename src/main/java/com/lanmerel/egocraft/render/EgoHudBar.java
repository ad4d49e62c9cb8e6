package com.lanmerel.egocraft.render;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudStatusBarHeightRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Draws the ego score bar in the left status-bar column, just before the
 * vanilla armor bar. A plain hand-drawn HUD rectangle with a caption showing
 * the score and the current tier.
 *
 * <p>Registers its height through {@code HudStatusBarHeightRegistry#addLeft}
 * so other left-column status bars stack around it instead of overlapping.
 */
public final class EgoHudBar {
	/**
	 * One key for both the HUD element and its reserved left-column height.
	 */
	public static final class_2960 ID = class_2960.method_60655("egocraft", "ego_bar");

	private static final int BAR_WIDTH = 81;
	private static final int BAR_HEIGHT = 5;
	private static final int CAPTION_HEIGHT = 9;
	private static final int TOTAL_HEIGHT = CAPTION_HEIGHT + BAR_HEIGHT;
	// Height of the vanilla health row the bar is positioned against.
	private static final int HEART_ROW_HEIGHT = 10;

	// Left edge of the status-bar column, relative to the screen center.
	private static final int COLUMN_OFFSET = -91;

	private static final int COLOR_FRAME = 0xFF000000;
	private static final int COLOR_TRACK = 0xFF3A3A3A;
	private static final int COLOR_FILL_LOW = 0xFFFFC83C;
	private static final int COLOR_FILL_HIGH = 0xFFFF5A2D;
	private static final int COLOR_FILL_NEGATIVE = 0xFF8FA3B8;
	private static final int COLOR_LABEL = 0xFFFFC83C;
	private static final int COLOR_TIER = 0xFFB9A67A;

	// Score at which the fill switches to the hot color.
	private static final float HOT_SCORE = 75f;

	private EgoHudBar() {
	}

	public static void register() {
		HudElementRegistry.attachElementBefore(VanillaHudElements.ARMOR_BAR, ID,
			(context, tickCounter) -> render(context));

		// Reserve this bar's row height on the left status-bar column so other
		// left-aligned status bars stack around it instead of overlapping.
		HudStatusBarHeightRegistry.addLeft(ID, player -> shouldRender() ? TOTAL_HEIGHT : 0);
	}

	/**
	 * Drawing and height reservation share this test, so space is reserved exactly when the bar
	 * draws.
	 */
	private static boolean shouldRender() {
		return EgoGate.isActive()
			&& EgocraftClient.getConfigOrDefault().effects.showEgoBar;
	}

	private static void render(class_332 context) {
		if (!shouldRender()) return;

		class_310 client = class_310.method_1551();
		EgoTracker tracker = EgoTracker.getInstance();
		float score = tracker.getScore();

		int centerX = context.method_51421() / 2;
		int left = centerX + COLUMN_OFFSET;
		// Position from the left column's registered height for this element.
		int heartRowTop = context.method_51443()
			- HudStatusBarHeightRegistry.getHeight(ID) + HEART_ROW_HEIGHT;
		// The 9-px caption sits above the 5-px bar, and the pair ends at heartRowTop.
		int captionTop = heartRowTop - TOTAL_HEIGHT;
		int barTop = captionTop + CAPTION_HEIGHT;

		String scoreText = "EGO %d".formatted(Math.round(score));
		context.method_25303(client.field_1772, scoreText, left, captionTop, COLOR_LABEL);
		// Tier word sits to the right of the numeric score.
		int captionWidth = client.field_1772.method_1727(scoreText);
		// 4-px gap between the score and the tier word.
		context.method_25303(client.field_1772, tracker.getTier().label(), left + captionWidth + 4,
			captionTop, COLOR_TIER);

		// The frame is 1 px larger on every side, so the track drawn over it leaves a 1-px border.
		context.method_25294(left - 1, barTop - 1, left + BAR_WIDTH + 1, barTop + BAR_HEIGHT + 1, COLOR_FRAME);
		context.method_25294(left, barTop, left + BAR_WIDTH, barTop + BAR_HEIGHT, COLOR_TRACK);

		if (score < 0) {
			// Negative scores show a fixed 3-px stub instead of a proportional fill.
			context.method_25294(left, barTop, left + 3, barTop + BAR_HEIGHT, COLOR_FILL_NEGATIVE);
			return;
		}

		// ceil makes any positive value show at least 1 px; 0.5 gives ceil(40.5) = 41. Values
		// above 1 are clamped to 81 px below.
		int fill = (int) Math.ceil(tracker.getNormalized() * BAR_WIDTH);
		if (fill > 0) {
			// The colour follows the raw score, not the normalized fill.
			int color = score >= HOT_SCORE ? COLOR_FILL_HIGH : COLOR_FILL_LOW;
			context.method_25294(left, barTop, left + Math.min(fill, BAR_WIDTH), barTop + BAR_HEIGHT, color);
		}
	}
}
