package com.lanmerel.egocraft.ego;

/**
 * The pure {@code score -> value} curves behind every ego effect.
 *
 * <p>All static and free of Minecraft types.</p>
 */
public final class EgoEffects {
    private EgoEffects() {
    }

    /**
     * How far along the ramp {@code score} sits, in {@code [0, 1]}: 0 at or below
     * {@code startEgo}, 1 at 100.
     */
    public static float ramp(float score, float startEgo) {
        // Example: with startEgo 60, a score of 80 gives 0.5. The span guard covers a startEgo of
        // 100 or more, where any score past the start maps straight to 1.
        if (score <= startEgo) {
            return 0.0f;
        }
        float span = EgoTracker.MAX_SCORE - startEgo;
        if (span <= 0.0f) {
            return 1.0f;
        }
        return Math.min(1.0f, (score - startEgo) / span);
    }

    // --- HUD shrink ---

    /** The crosshair's scale multiplier; 1.0 below the start threshold. */
    public static float crosshairScale(EgoConfig config, float score) {
        if (!config.effects.enableHudShrink) {
            return 1.0f;
        }
        // towards with a target of 0.5 and progress 0.5 gives 0.75. A target above 1, as with the
        // FOV multiplier, grows the value instead of shrinking it.
        return towards(config.effects.crosshairMinScale, ramp(score, config.effects.hudEffectStartEgo));
    }

    /** The hotbar's overall opacity; 1.0 below the start threshold. */
    public static float hotbarOpacity(EgoConfig config, float score) {
        if (!config.effects.enableHudShrink) {
            return 1.0f;
        }
        return towards(config.effects.hotbarMinOpacity, ramp(score, config.effects.hudEffectStartEgo));
    }

    // --- FOV ---

    /** The client-side FOV multiplier; 1.0 below the start threshold. */
    public static float fovMultiplier(EgoConfig config, float score) {
        if (!config.effects.enableFovDistortion) {
            return 1.0f;
        }
        return towards(config.effects.fovMaxMultiplier, ramp(score, config.effects.fovEffectStartEgo));
    }

    // --- Crit tax ---

    /**
     * The crit-chance multiplier, falling linearly from 1 at score 0 to the configured
     * floor at score 100.
     */
    public static float critChanceMultiplier(EgoConfig config, float score) {
        if (!config.effects.enableCritReduction) {
            return 1.0f;
        }
        float floor = config.effects.critChanceMinMultiplier;
        float normalized = clamp01(score / EgoTracker.MAX_SCORE);
        // Example: with a floor of 0.4, a score of 50 gives 0.7. Scores outside 0 to 100 are
        // clamped, so the result stays between the floor and 1.
        return 1.0f - (1.0f - floor) * normalized;
    }

    // --- Aura ---

    /** The aura's intensity, easing up with the score rather than switching on. */
    public static float auraIntensity(EgoConfig config, float score) {
        if (!config.effects.enableAura) {
            return 0.0f;
        }
        return clamp01(score / EgoTracker.MAX_SCORE);
    }

    /** The aura's tint at the current score. */
    public static int auraColor(EgoConfig config, float score) {
        // Not gated by enableAura. Only the intensity switches the aura off.
        return lerpColor(config.effects.auraColorLow, config.effects.auraColorHigh,
                clamp01(score / EgoTracker.MAX_SCORE));
    }

    // --- Screen effects and vignette ---

    /** The screen effect's strength. */
    public static float screenEffectIntensity(EgoConfig config, float score) {
        if (!config.effects.enableScreenEffects) {
            return 0.0f;
        }
        return ramp(score, config.effects.screenEffectStartEgo);
    }

    /**
     * The vignette's alpha: the configured maximum once the score is at 100 and the
     * kill streak qualifies, otherwise 0.
     */
    public static float vignetteAlpha(EgoConfig config, float score, int killStreak) {
        // A hard step with no ramp: any score below 100 gives 0, however close.
        if (!config.effects.enableVignette || score < EgoTracker.MAX_SCORE) {
            return 0.0f;
        }
        if (killStreak < config.effects.vignetteKillStreak) {
            return 0.0f;
        }
        return config.effects.vignetteMaxAlpha;
    }

    // --- Helpers ---

    /** Moves a multiplier from 1 toward {@code target} by {@code progress}. */
    private static float towards(float target, float progress) {
        return 1.0f + (target - 1.0f) * progress;
    }

    /** Linear RGB interpolation between two packed 0xRRGGBB colours. */
    static int lerpColor(int from, int to, float progress) {
        float t = clamp01(progress);
        // Each channel is masked to 8 bits, so alpha is dropped from the result. Example: 0x000000
        // to 0xFF0000 at 0.5 gives red round(127.5) = 128, which is 0x800000.
        int r = Math.round(((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * t);
        int g = Math.round(((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * t);
        int b = Math.round((from & 0xff) + ((to & 0xff) - (from & 0xff)) * t);
        return (r << 16) | (g << 8) | b;
    }

    private static float clamp01(float value) {
        // NaN would pass through Math.min and Math.max unchanged, so it is mapped to 0 first.
        if (Float.isNaN(value)) {
            return 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
