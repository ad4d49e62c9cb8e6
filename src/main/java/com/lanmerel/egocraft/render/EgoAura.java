package com.lanmerel.egocraft.render;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoEffects;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;

import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Client-only ambient particle effects: the ego aura, the negative-ego trail,
 * and the high-ego held-item sparkle. Each is config-gated individually and
 * only runs while {@link EgoGate#isActive} is true.
 */
public final class EgoAura {

	private static final double RADIUS = 0.85;
	private static final double MIN_HEIGHT = 0.2;
	private static final double MAX_HEIGHT = 1.9;
	private static final float SPIN_PER_TICK = 0.35f;
	private static final int MAX_INTERVAL_TICKS = 10;
	private static final float AURA_PARTICLE_SCALE = 0.9f;
	private static final float TRAIL_PARTICLE_SCALE = 1.1f;
	private static final int TRAIL_INTERVAL_TICKS = 3;

	/**
	 * Kept between bursts so each burst continues the circle instead of restarting at angle 0.
	 */
	private static float spin = 0;
	private static int cooldown = 0;
	private static int trailCooldown = 0;
	private static int sparkleCooldown = 0;

	// Counts of particles spawned by this class: the aura itself, and the
	// trail and sparkle together.
	private static int auraSpawned = 0;
	private static int incidentalSpawned = 0;

	public static int getAuraSpawnedCount() {
		return auraSpawned;
	}

	public static int getSpawnedCount() {
		return auraSpawned + incidentalSpawned;
	}

	private EgoAura() {
	}

	public static void tick() {
		class_310 client = class_310.method_1551();
		// Cooldowns reset while inactive, so every effect fires on the first active tick.
		if (!EgoGate.isActive()) {
			cooldown = 0;
			trailCooldown = 0;
			sparkleCooldown = 0;
			return;
		}
		EgoConfig config = EgocraftClient.getConfigOrDefault();
		class_638 world = client.field_1687;
		class_746 player = client.field_1724;
		float ego = EgoTracker.getInstance().getScore();

		// Trail and sparkle run ahead of the aura's early returns below, so they
		// don't depend on the aura being shown.
		tickTrail(world, player, config, ego);
		// The trail and sparkle receive the player even in first person, because the view check
		// comes after them.
		tickSparkle(world, player, config, ego);

		// No aura in first-person view.
		if (client.field_1690.method_31044().method_31034()) {
			return;
		}
		float intensity = EgoEffects.auraIntensity(config, ego);
		if (intensity <= 0) {
			return;
		}

		// The spawn interval shrinks from MAX_INTERVAL_TICKS (weakest) down to
		// every tick (strongest) as intensity rises.
		if (--cooldown > 0) {
			return;
		}
		// For example, intensity 0.25 gives round(10 * 0.75) = 8 ticks. Intensity 1 gives 0, which
		// is clamped to 1 so the aura never stalls.
		cooldown = Math.max(1, Math.round(MAX_INTERVAL_TICKS * (1 - intensity)));
		spawnAura(world, player, config, intensity, EgoEffects.auraColor(config, ego));
	}

	private static void spawnAura(class_638 world, class_746 player, EgoConfig config, float intensity, int color) {
		// At least one particle per burst. A maximum of 6 at intensity 0.5 gives 3.
		int count = Math.max(1, Math.round(config.effects.auraMaxParticlesPerTick * intensity));
		class_2390 effect = new class_2390(color, AURA_PARTICLE_SCALE);
		for (int i = 0; i < count; i++) {
			spin += SPIN_PER_TICK;
			double x = player.method_23317() + Math.cos(spin) * RADIUS;
			double z = player.method_23321() + Math.sin(spin) * RADIUS;
			// i / count never reaches 1, so heights run from 0.2 to just under 1.9. With count 3
			// they are 0.2, about 0.77 and about 1.33.
			double y = player.method_23318() + MIN_HEIGHT + (MAX_HEIGHT - MIN_HEIGHT) * ((float) i / count);
			world.method_8406(effect, x, y, z, 0.0, 0.01, 0.0);
			auraSpawned++;
		}
	}

	private static void tickTrail(class_638 world, class_746 player, EgoConfig config, float ego) {
		if (!config.effects.enableNegativeTrail || ego >= 0) {
			trailCooldown = 0;
			return;
		}
		if (--trailCooldown > 0) {
			return;
		}
		trailCooldown = TRAIL_INTERVAL_TICKS;
		// Deeper in the negative zone = denser falling dust.
		float severity = Math.min(1f, Math.abs(ego) / Math.max(1f, Math.abs(config.general.minScore)));
		int count = Math.max(1, Math.round(config.effects.negativeTrailMaxParticlesPerTick * severity));
		class_2390 effect = new class_2390(config.effects.negativeTrailColor, TRAIL_PARTICLE_SCALE);
		for (int i = 0; i < count; i++) {
			// Jitter is ±0.4 block horizontally and 0.9 to 1.5 above the feet, with a downward
			// drift so the dust falls.
			double x = player.method_23317() + (world.field_9229.method_43058() - 0.5) * 0.8;
			double z = player.method_23321() + (world.field_9229.method_43058() - 0.5) * 0.8;
			double y = player.method_23318() + 0.9 + world.field_9229.method_43058() * 0.6;
			world.method_8406(effect, x, y, z, 0.0, -0.06, 0.0);
			incidentalSpawned++;
		}
	}

	private static void tickSparkle(class_638 world, class_746 player, EgoConfig config, float ego) {
		// Only at ego 100 and above, and only while holding an item in the main hand.
		if (!config.effects.enableHeldItemSparkle || ego < EgoTracker.MAX_SCORE || player.method_6047().method_7960()) {
			sparkleCooldown = 0;
			return;
		}
		if (--sparkleCooldown > 0) {
			return;
		}
		// An interval of 1 or less makes the sparkle fire every tick.
		sparkleCooldown = config.effects.heldItemSparkleIntervalTicks;

		// Approximate the held-item position in world space: a fixed offset in
		// front of the player, to the side, and below the eye line.
		float yawRad = player.method_36454() * 0.017453292F;
		double forwardX = -Math.sin(yawRad);
		double forwardZ = Math.cos(yawRad);
		// Forward rotated 90° in the horizontal plane gives the sideways offset axis.
		double rightX = -forwardZ;
		double rightZ = forwardX;
		double x = player.method_23317() + forwardX * 0.45 + rightX * 0.35;
		double z = player.method_23321() + forwardZ * 0.45 + rightZ * 0.35;
		double y = player.method_23318() + player.method_5751() * 0.78;
		world.method_8406(class_2398.field_11207, x, y, z, 0.0, 0.005, 0.0);
		incidentalSpawned++;
	}

}
