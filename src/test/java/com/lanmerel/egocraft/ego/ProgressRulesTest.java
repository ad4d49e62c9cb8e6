package com.lanmerel.egocraft.ego;

import static com.lanmerel.egocraft.ego.EgoAdvancementTier.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProgressRulesTest {
    private static EgoTracker tracker(EgoConfig config) {
        EgoTracker t = new EgoTracker(config.sanitize());
        t.beginSession(50f, 0);
        return t;
    }

    private static void tick(EgoTracker t, int ticks, boolean admiring) {
        for (int i = 0; i < ticks; i++) {
            t.tick(admiring);
        }
    }

    /** Rule: the challenge frame beats a listed path; namespace and case are stripped; goal vs task. */
    @Test
    void advancementTiers() {
        assertEquals(CHALLENGE, of("end/kill_dragon", "CHALLENGE"));
        // After stripping, this path is listed as a milestone, which beats the goal frame.
        assertEquals(MILESTONE, of("Minecraft:Story/Mine_Diamond", "goal"));
        assertEquals(GOAL, of("story/root", "Goal"));
        assertEquals(TASK, of("story/root", "task"));
        assertEquals(TASK, of(null, null));
    }

    /** Rule: exact prices beat keywords, keyword order, blank paths and negative counts; trade badness. */
    @Test
    void itemValuesAndTradeBadness() {
        assertEquals(30f, EgoItemValue.of("Minecraft:Golden_Apple"));
        assertEquals(60f, EgoItemValue.of("iron_diamond_thing"));
        assertEquals(0f, EgoItemValue.of(" "));
        assertEquals(0f, EgoItemValue.ofStack("diamond", -2));
        assertEquals(0f, EgoItemValue.tradeBadness(10f, 9f, 0.75f));
        // 3.75 / 10 = 0.375, half the 0.75 threshold, so badness is 1 - 0.375 / 0.75 = 0.5.
        assertEquals(0.5f, EgoItemValue.tradeBadness(10f, 3.75f, 0.75f));
        assertEquals(1f, EgoItemValue.tradeBadness(10f, 0f, 0.75f));
        // Nothing given and nothing received gives 0.
        assertEquals(0f, EgoItemValue.tradeBadness(0f, 0f, 0.75f));
        EgoTracker t = tracker(new EgoConfig());
        t.onVillagerTrade(10f, 0f);
        assertEquals(40f, t.getScore());
    }

    /** Rule: levels past 30 pay half, the session cap trims, level drops pay nothing. */
    @Test
    void xpSoftCapAndSessionCap() {
        EgoTracker t = tracker(new EgoConfig());
        t.onXpLevelChanged(29, 32);
        assertEquals(53f, t.getScore());
        t.onXpLevelChanged(32, 29);
        assertEquals(53f, t.getScore());
        t.onXpLevelChanged(0, 20);
        // 3 + 27 = 30 gained from levels this session: the cap trims 20 levels to 27 points.
        assertEquals(80f, t.getScore());
        t.onXpLevelChanged(20, 21);
        assertEquals(80f, t.getScore());
    }

    /** Rule: an interrupted admiration interval restarts; the cap trims the last payment. */
    @Test
    void admirationIntervalAndCap() {
        EgoTracker t = tracker(new EgoConfig());
        tick(t, 199, true);
        tick(t, 1, false);
        tick(t, 199, true);
        assertEquals(50f, t.getScore());
        tick(t, 1, true);
        assertEquals(51f, t.getScore());
        EgoConfig config = new EgoConfig();
        config.scoring.admirationPoints = 3f;
        t = tracker(config);
        tick(t, 1000, true);
        // Five payments of 3 would make 15; the cap of 10 leaves 3 + 3 + 3 + 1.
        assertEquals(60f, t.getScore());
    }

    /** Rule: idle decay grows by 0.5 a minute up to 3; activity resets the minute and the growth. */
    @Test
    void idleDecayGrowsAndResets() {
        EgoTracker t = tracker(new EgoConfig());
        tick(t, 1200 * 6, false);
        // Minutes decay 0.5, 1, 1.5, 2, 2.5 and 3, 10.5 in all.
        assertEquals(39.5f, t.getScore());
        tick(t, 1200, false);
        assertEquals(36.5f, t.getScore());
        tick(t, 600, false);
        // An even trade changes no score but counts as activity, restarting the minute and the
        // growth.
        t.onVillagerTrade(1f, 1f);
        tick(t, 1199, false);
        assertEquals(36.5f, t.getScore());
        tick(t, 1, false);
        assertEquals(36f, t.getScore());
    }
}
