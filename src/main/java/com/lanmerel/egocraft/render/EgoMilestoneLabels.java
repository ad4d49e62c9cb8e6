package com.lanmerel.egocraft.render;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4587;

/**
 * Extra label lines above the local player's nameplate while they are the
 * main character: a configurable title and a crown glyph, each enabled
 * separately in the config and drawn in the configured color.
 */
public final class EgoMilestoneLabels {
	/** Vertical spacing between stacked label lines. */
	private static final int LINE = 10;

	private EgoMilestoneLabels() {
	}

	public static void submit(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
		class_310 client = class_310.method_1551();
		// Any missing client or player, or an inactive gate, skips the labels.
		if (client == null || client.field_1724 == null || !EgoGate.isActive()) return;
		// Only label the local player.
		if (state.field_53528 != client.field_1724.method_5628()) return;

		EgoTracker tracker = EgoTracker.getInstance();
		if (!tracker.isMainCharacter()) return;

		EgoConfig config = EgocraftClient.getConfigOrDefault();
		// Nothing to draw when both lines are disabled.
		if (!config.effects.enableMainCharacter && !config.effects.enableCrown) return;

		// Without a name-label position, fall back to a point on the vertical axis at the entity's height.
		class_243 anchor = state.field_53338 != null
			? state.field_53338
			: new class_243(0, state.field_53330, 0);
		int color = config.effects.mainCharacterColor;

		// Stack the lines upward: the title first, the crown above it.
		int row = 0;
		if (config.effects.enableMainCharacter) {
			submitLine(state, matrices, queue, cameraState, anchor,
				class_2561.method_43470(config.effects.mainCharacterTitle).method_54663(color), -LINE * ++row);
		}
		if (config.effects.enableCrown) {
			submitLine(state, matrices, queue, cameraState, anchor,
				class_2561.method_43470(config.effects.crownGlyph).method_54663(color), -LINE * ++row);
		}
	}

	private static void submitLine(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 cameraState,
			class_243 labelPos, class_2561 text, int yOffset) {
		// The label takes "not sneaking", so the sneaking flag is negated; the others pass through.
		queue.method_73482(matrices, labelPos, yOffset, text,
			!state.field_53334, state.field_61820, state.field_53332, cameraState);
	}
}
