package com.lanmerel.egocraft.render;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * The joke actionbar easter egg: one in N ego gains shows a random fake
 * "ego gain" number in the actionbar, then a gray "(jk, ...)" with the real
 * amount a moment later.
 *
 * <p>A new actionbar message replaces the one still displayed rather than
 * stacking, so only the latest message is visible.
 */
public final class EgoActionBar {

	private static final Random RANDOM = new Random();
	// Fake "ego gain" numbers shown by the joke.
	private static final int[] JOKE_VALUES = {250, 400, 999, 1000, 5000};

	/**
	 * A value above 0 means a "jk" correction is pending. 0 means idle.
	 */
	private static int correctionTicks = 0;
	private static float pendingRealDelta = 0;

	private EgoActionBar() {
	}

	public static void register() {
		// Only gains can trigger the joke. Losses and zero deltas never reach onGain.
		EgoTracker.getInstance().addChangeListener((delta, reason, beforeScore, afterScore) -> {
			if (delta > 0) {
				onGain(delta);
			}
		});
	}

	private static void onGain(float delta) {
		EgoConfig config = EgocraftClient.getConfigOrDefault();
		if (!config.effects.enableJokeActionBar || !EgoGate.isActive()) {
			return;
		}
		// nextInt needs jokeChanceOneIn of at least 1. A value of 1 shows the joke on every gain.
		if (RANDOM.nextInt(config.effects.jokeChanceOneIn) != 0) {
			return;
		}

		int fakeValue = JOKE_VALUES[RANDOM.nextInt(JOKE_VALUES.length)];
		show(class_2561.method_43470("+%d ego".formatted(fakeValue)).method_27692(class_124.field_1065));
		// A second joke before the countdown ends overwrites the amount and restarts the timer, so
		// only the latest real delta is revealed.
		pendingRealDelta = delta;
		correctionTicks = config.effects.jokeHoldTicks;
	}

	/**
	 * Shows the "jk" correction once its countdown elapses.
	 */
	public static void tick() {
		if (correctionTicks <= 0) {
			return;
		}
		// Decrement, then test: with jokeHoldTicks 20 the correction shows on the 20th tick call.
		// With a hold of 0 or less it never shows.
		if (--correctionTicks <= 0) {
			if (EgoGate.isActive()) {
				// %.0f rounds the real amount, so 3.6 prints as "+4".
				show(class_2561.method_43470("(jk, +%.0f)".formatted(pendingRealDelta)).method_27692(class_124.field_1080));
			}
			pendingRealDelta = 0;
		}
	}

	/** Resets the pending correction. */
	public static void clear() {
		correctionTicks = 0;
		pendingRealDelta = 0;
	}

	private static void show(class_2561 message) {
		class_310 client = class_310.method_1551();
		// Skipped silently until the client and its HUD exist.
		if (client == null || client.field_1705 == null) {
			return;
		}
		client.field_1705.method_1758(message, false);
	}
}
