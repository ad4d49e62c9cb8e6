/*
 * Runs two fading full-screen flashes and one shared screen shake. A tier listener and outside
 * damage calls arm tick countdowns. Each tick counts them down and picks a new random shake offset
 * sized by the stronger of the two effects. The HUD element registered last in register() then
 * fills the screen with an alpha that scales with the remaining time, shifted by that offset.
 */
package com.lanmerel.egocraft.render;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoEffects;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Screen-wide effects: a red screen flash when the local player takes damage
 * while ego is at or above a configurable threshold, and a tinted flash on
 * tier changes. Both come with a screen shake (a random offset applied to the
 * flash and exposed through {@link #getShakeOffsetX}/{@link #getShakeOffsetY}).
 *
 * <p>Both the flash and the shake fade out linearly over their duration
 * rather than snapping off.
 */
public final class EgoScreenEffects {
	private static final int FLASH_RGB = 0xC81E1E;
	private static final int TIER_UP_RGB = 0xFFC83C;
	private static final int TIER_DOWN_RGB = 0x5A6B7D;

	private static final Random RANDOM = new Random();

	/**
	 * Ticks left on the damage flash; it counts separately from the tier flash so the two can
	 * overlap.
	 */
	private static int ticksRemaining = 0;
	private static int shakeOffsetX = 0;
	private static int shakeOffsetY = 0;

	private static int tierTicksRemaining = 0;
	private static boolean tierRising = false;

	private EgoScreenEffects() {
	}

	public static void register() {
		HudElementRegistry.addLast(class_2960.method_60655("egocraft", "ego_screen_effects"),
			(context, tickCounter) -> render(context));

		EgoTracker.getInstance().addTierListener((oldTier, newTier, rising) -> onTierChanged(rising));
	}

	public static void onTierChanged(boolean rising) {
		EgoConfig config = EgocraftClient.getConfigOrDefault();
		if (!config.effects.enableTierTransitions) return;
		// A new tier change restarts the countdown at full length and replaces the direction, so
		// only the latest change is shown.
		tierTicksRemaining = config.effects.tierFlashDurationTicks;
		tierRising = rising;
	}

	public static void onPlayerDamaged() {
		EgoConfig config = EgocraftClient.getConfigOrDefault();
		if (!config.effects.enableScreenEffects) return;
		// Below the threshold the call does nothing, and a damage flash that is already running is
		// left as it is.
		if (EgoTracker.getInstance().getScore() < config.effects.screenEffectStartEgo) return;
		ticksRemaining = config.effects.damageEffectDurationTicks;
	}

	public static void tick() {
		EgoConfig config = EgocraftClient.getConfigOrDefault();

		// Both counters stop at zero, so tierDecay and decay never go negative.
		if (tierTicksRemaining > 0) tierTicksRemaining--;
		if (ticksRemaining > 0) ticksRemaining--;

		if (ticksRemaining <= 0 && tierTicksRemaining <= 0) {
			shakeOffsetX = 0;
			shakeOffsetY = 0;
			return;
		}

		// The tier term needs no guard because tierDecay is already zero once its countdown has
		// run out.
		float damageShake = ticksRemaining > 0
			? config.effects.screenShakeMaxPixels * intensity(config) * decay(config)
			: 0f;
		float tierShake = config.effects.tierShakePixels * tierDecay(config);
		float maxShake = Math.max(damageShake, tierShake);
		// Each axis is uniform in [-maxShake, maxShake]; for example, maxShake 4 with nextFloat
		// 0.75 gives round((1.5 - 1) * 4) = 2 pixels.
		shakeOffsetX = Math.round((RANDOM.nextFloat() * 2 - 1) * maxShake);
		shakeOffsetY = Math.round((RANDOM.nextFloat() * 2 - 1) * maxShake);
	}

	/** Stops all running effects. */
	public static void clear() {
		ticksRemaining = 0;
		tierTicksRemaining = 0;
		shakeOffsetX = 0;
		shakeOffsetY = 0;
	}

	public static int getShakeOffsetX() {
		return shakeOffsetX;
	}

	public static int getShakeOffsetY() {
		return shakeOffsetY;
	}

	private static void render(class_332 context) {
		if (!EgoGate.isActive()) return;
		EgoConfig config = EgocraftClient.getConfigOrDefault();

		// The tier flash is filled first so the damage flash is drawn on top of it.
		if (tierTicksRemaining > 0 && config.effects.enableTierTransitions) {
			float lifeFraction = tierDecay(config);
			float peakAlpha = tierRising ? config.effects.tierFlashAlphaUp : config.effects.tierFlashAlphaDown;
			// For example, a peak of 0.5 with 10 of 20 ticks left gives round(0.5 * 0.5 * 255) =
			// 64.
			int a = Math.round(peakAlpha * lifeFraction * 255);
			int rgb = tierRising ? TIER_UP_RGB : TIER_DOWN_RGB;
			fill(context, a, rgb);
		}

		if (ticksRemaining > 0 && config.effects.enableScreenEffects) {
			int a = Math.round(config.effects.damageFlashMaxAlpha * intensity(config) * decay(config) * 255);
			fill(context, a, FLASH_RGB);
		}
	}

	private static void fill(class_332 context, int a, int rgb) {
		if (a <= 0) return;
		int sw = context.method_51421();
		int sh = context.method_51443();
		int x = shakeOffsetX;
		int y = shakeOffsetY;
		// Alpha goes into the top byte of ARGB; the shake shifts the whole rectangle, so a thin
		// strip at the opposite edges stays uncovered.
		context.method_25294(x, y, x + sw, y + sh, (a << 24) | rgb);
	}

	private static float intensity(EgoConfig config) {
		return EgoEffects.screenEffectIntensity(config, EgoTracker.getInstance().getScore());
	}

	private static float decay(EgoConfig config) {
		// Runs from 1 just after arming down to 1/duration on the last tick that is drawn.
		return (float) ticksRemaining / config.effects.damageEffectDurationTicks;
	}

	private static float tierDecay(EgoConfig config) {
		return (float) tierTicksRemaining / config.effects.tierFlashDurationTicks;
	}
}
