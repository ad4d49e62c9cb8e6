package com.lanmerel.egocraft.ego;

import java.util.Locale;
import java.util.Set;

/**
 * Severity of an advancement/task, used to award a tiered point gain.
 *
 * <p>Classification is purely data-driven: the display frame plus a curated
 * list of milestone paths.
 */
public enum EgoAdvancementTier {
    /** Trivial unlock — e.g. {@code story/root}. */
    TASK,
    /** Standard goal ({@code goal} frame). */
    GOAL,
    /** Genuine major milestone ({@link #MILESTONE_PATHS}). */
    MILESTONE,
    /** Steepest gate ({@code challenge} frame). */
    CHALLENGE;

    /**
     * Curated major milestones that warrant MORE than a {@code goal}. An
     * explicit allowlist of dimension/boss/infrastructure flagships in
     * story/nether/end/adventure, matched on the path without namespace.
     * A key with no live advancement is simply never matched.
     */
    private static final Set<String> MILESTONE_PATHS = Set.of(
            // story
            "story/enter_the_nether", "story/enter_the_end", "story/follow_ender_eye",
            "story/mine_diamond",     "story/iron_tools",    "story/deflect_arrow",
            // nether
            "nether/find_fortress",   "nether/obtain_blaze_rod", "nether/get_wither_skull",
            "nether/summon_wither",   "nether/find_bastion",
            // end
            "end/kill_dragon",        "end/enter_end_gateway", "end/find_end_city", "end/elytra",
            // adventure
            "adventure/kill_all_mobs");

    /** Gain applied for this tier, read from the given config. */
    public float gain(EgoConfig config) {
        // The switch is exhaustive over the enum, so a new tier fails to compile until a gain is
        // mapped for it.
        return switch (this) {
            case TASK -> config.scoring.advancementGainTask;
            case GOAL -> config.scoring.advancementGainGoal;
            case MILESTONE -> config.scoring.advancementGainMilestone;
            case CHALLENGE -> config.scoring.advancementGainChallenge;
        };
    }

    /**
     * Classifies an advancement by its vanilla display frame ({@code task},
     * {@code goal}, {@code challenge}), promoting a curated handful of
     * flagships above {@code goal} to {@link #MILESTONE}. The
     * {@code challenge} frame is checked first so a mis-listed milestone can
     * never demote a genuine challenge. Pure function of the path and frame
     * name.
     *
     * @param path       the advancement id path (e.g. {@code story/enter_the_nether}); may be null
     * @param frameName  the display frame name, case-insensitive (defaults to TASK if null)
     */
    public static EgoAdvancementTier of(String path, String frameName) {
        // 1) challenge frame always wins
        String frame = frameName == null ? "" : frameName.toLowerCase(Locale.ROOT);
        // Challenge is decided before the milestone lookup, so listing a challenge path in
        // MILESTONE_PATHS can never lower its tier.
        if (frame.equals("challenge")) return CHALLENGE;

        // 2) curated milestone
        if (path != null) {
            // The path is lowercased and any namespace is stripped, so
            // "Minecraft:Story/Mine_Diamond" matches "story/mine_diamond".
            String bare = path.toLowerCase(Locale.ROOT);
            int colon = bare.indexOf(':');
            // Only the text after the first colon is kept; a path with no colon is used as it is.
            if (colon >= 0) bare = bare.substring(colon + 1); // strip namespace
            // A listed path beats the goal or task frame; a null path skips this step and is
            // classified by frame alone.
            if (MILESTONE_PATHS.contains(bare)) return MILESTONE;
        }

        // 3) goal frame, otherwise task
        return frame.equals("goal") ? GOAL : TASK;
    }
}
