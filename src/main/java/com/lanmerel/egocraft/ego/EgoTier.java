package com.lanmerel.egocraft.ego;

/**
 * Where a score sits on the arrogance ladder, from humble to unbearable.
 * Each tier covers scores below its exclusive upper bound and at or above the previous tier's bound.
 */
public enum EgoTier {
    HUMBLE("Humble", 20.0f),
    RECOVERING("Recovering", 40.0f),
    STABLE("Stable", 60.0f),
    CONFIDENT("Confident", 80.0f),
    INSUFFERABLE("Insufferable", 100.0f),
    UNBEARABLE("Unbearable", Float.POSITIVE_INFINITY);

    private final String label;
    /**
     * Bounds rise in declaration order; of relies on that by returning the first tier whose bound
     * exceeds the score.
     */
    private final float exclusiveUpperBound;

    EgoTier(String label, float exclusiveUpperBound) {
        this.label = label;
        this.exclusiveUpperBound = exclusiveUpperBound;
    }

    public String label() {
        return label;
    }

    /**
     * The tier a score sits at.
     */
    public static EgoTier of(float score) {
        for (EgoTier tier : values()) {
            // A NaN score is below no bound and falls through to UNBEARABLE; a score of exactly
            // 100 is UNBEARABLE, 99.9 INSUFFERABLE.
            if (score < tier.exclusiveUpperBound) {
                return tier;
            }
        }
        return UNBEARABLE;
    }
}
