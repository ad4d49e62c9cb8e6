package com.lanmerel.egocraft.ego;

import java.util.Locale;

/**
 * The small built-in item-value table — a handful of exact prices, then
 * material tiers by name keyword, over a default. A table (not a rarity guess) makes a trade's
 * badness and a death's loss deterministic and testable.
 *
 * <p>Pure and dependency-free (no Minecraft types), so the rules can be verified arithmetically.
 */
public final class EgoItemValue {
    /** An unlisted item is worth a baseline unit. */
    public static final float DEFAULT_VALUE = 1f;

    private EgoItemValue() {
    }

    /**
     * Value per single item, by registry path (namespace stripped, case-folded): the built-in exact
     * table first, then material tiers by name keyword, then {@link #DEFAULT_VALUE}. A null or blank
     * path is worth 0.
     */
    public static float of(String path) {
        // Blank paths are worth 0, not DEFAULT_VALUE, so an empty id adds nothing to a total.
        if (path == null || path.isBlank()) return 0f;
        String key = path.toLowerCase(Locale.ROOT);
        int colon = key.indexOf(':');
        // Everything after the first colon is kept, so "minecraft:diamond" becomes "diamond".
        if (colon >= 0) key = key.substring(colon + 1);

        // Exact prices win over keywords, for example golden_apple is 30 rather than the 12 of the
        // gold tier.
        Float exact = exactValue(key);
        if (exact != null) return exact;
        // The keyword order matters: the first match wins, so a key containing both "diamond" and
        // "iron" is valued at 60.
        if (key.contains("netherite")) return 120f;
        if (key.contains("diamond")) return 60f;
        if (key.contains("emerald")) return 20f;
        if (key.contains("gold") || key.contains("golden")) return 12f;
        if (key.contains("iron")) return 8f;
        if (key.contains("copper")) return 3f;
        if (key.contains("stone") || key.contains("leather")) return 2f;
        // This tier gives the same value as the default; it is listed for readability only.
        if (key.contains("wooden") || key.contains("wood")) return DEFAULT_VALUE;
        return DEFAULT_VALUE;
    }

    /** The built-in exact prices (per single item), or {@code null} to fall through to the tiers. */
    private static Float exactValue(String key) {
        return switch (key) {
            case "nether_star" -> 400f;
            case "elytra" -> 300f;
            case "dragon_egg" -> 300f;
            case "beacon" -> 250f;
            case "totem_of_undying" -> 150f;
            case "enchanted_golden_apple" -> 140f;
            case "trident" -> 90f;
            case "shulker_box" -> 70f;
            case "enchanted_book" -> 40f;
            case "ender_eye" -> 25f;
            case "ender_pearl" -> 15f;
            case "golden_apple" -> 30f;
            case "experience_bottle" -> 5f;
            case "obsidian" -> 6f;
            case "golden_carrot" -> 4f;
            case "raw_iron", "raw_gold", "raw_copper" -> 4f;
            case "gold_nugget", "iron_nugget" -> DEFAULT_VALUE;
            case "cobblestone", "stone", "stone_bricks" -> DEFAULT_VALUE;
            default -> null;
        };
    }

    /** Worth of {@code count} items of the given path; a negative count counts as 0. */
    public static float ofStack(String path, int count) {
        // Example: of("diamond") is 60, times a count of 3 gives 180; a count of -2 gives 0.
        return of(path) * Math.max(0, count);
    }

    /**
     * How bad a trade is for you, in [0,1]: 0 when received worth ÷ given worth reaches
     * {@code threshold}, 1 for a pure giveaway, linear in between. 0 when the given value or the
     * threshold is not positive.
     */
    public static float tradeBadness(float givenValue, float receivedValue, float threshold) {
        if (givenValue <= 0f || threshold <= 0f) return 0f;
        float ratio = Math.max(0f, receivedValue) / givenValue;
        if (ratio >= threshold) return 0f;
        // Example with threshold 1: giving 10 and receiving 4 gives a ratio of 0.4 and a badness
        // of 0.6; receiving nothing gives a badness of 1.
        return Math.min(1f, (threshold - ratio) / threshold);
    }

    /**
     * The carried value as a fraction of {@code fullAt}, clamped to at most 1; 0 when either input
     * is not positive.
     */
    public static float deathValueFraction(float inventoryValue, float fullAt) {
        if (fullAt <= 0f || inventoryValue <= 0f) return 0f;
        // Example: carrying 250 with fullAt 500 gives 0.5; carrying 900 is capped at 1.
        return Math.min(1f, inventoryValue / fullAt);
    }
}
