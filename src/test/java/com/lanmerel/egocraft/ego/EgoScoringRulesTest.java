package com.lanmerel.egocraft.ego;

import static com.lanmerel.egocraft.ego.EgoPhrases.Effect.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class EgoScoringRulesTest {
    private final EgoConfig config = new EgoConfig().sanitize();
    private final EgoTracker t = new EgoTracker(config);

    private float gain(Runnable action) {
        float before = t.getScore();
        action.run();
        return t.getScore() - before;
    }

    /** What a death costs from a score of 50. */
    private float loss(EgoDeathCause cause, UUID killer) {
        // Every loss tested, 36 at most, fits under 50.
        t.setScore(50);
        t.onDeath(cause, killer, "someone");
        return 50 - t.getScore();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            t.tick(false);
        }
    }

    /** Rule: phrases match whole words, once each, the longer phrase wins an overlap, in message order. */
    @Test
    void phraseMatching() {
        EgoPhrases phrases = new EgoPhrases(EgoPhrases.defaults());
        // "mid" and "gg" inside longer words do not match.
        assertEquals(List.of(), phrases.match("midnight eggs"));
        // Case is ignored, offsets run from start to end-exclusive end, and the second "mid" is
        // dropped.
        assertEquals(List.of(new EgoPhrases.Match(GG, "gg", 0, 2), new EgoPhrases.Match(SMALL_GAIN, "mid", 9, 12)),
                phrases.match("GG, that mid mid"));
        assertEquals(List.of(new EgoPhrases.Match(L_RATIO, "l + ratio", 4, 13), new EgoPhrases.Match(GG, "gg wp", 14, 19)),
                phrases.match("lol l + ratio gg wp"));
    }

    /** Rule: brags count as whole words, each distinct keyword once, at most 2 a message, or every occurrence. */
    @Test
    void bragCounting() {
        assertEquals(0, t.countBragMatches("breezy eze"));
        assertEquals(1, t.countBragMatches("EZ ez ez"));
        assertEquals(2, t.countBragMatches("ez noob trash"));
        config.scoring.bragCountsDistinctKeywordsOnly = false;
        config.scoring.bragMaxKeywordsPerMessage = 5;
        assertEquals(4, t.countBragMatches("ez ez ez noob"));
    }

    /** Rules: the kill-streak soft cap, boss kills outside it, the clean-kill window. */
    @Test
    void killArithmetic() {
        t.beginSession(0, 9);
        // With 9 earlier kills this is the 10th: 2 * 5 / 10 = 1, plus 4 for a clean kill.
        assertEquals(2f * 5 / 10 + 4, gain(t::onKill), 1e-5);
        assertEquals(45f, gain(() -> t.onBossKill(true)));
        t.onDamageTaken(false);
        ticks(160); // 8 s after a hit: not clean yet
        // The boss kill counted, so this is the 12th; 160 ticks after the hit earns no clean-kill
        // 4.
        assertEquals(2f * 5 / 12, gain(t::onKill), 1e-5);
        ticks(1);
        assertEquals(2f * 5 / 13 + 4, gain(t::onKill), 1e-5);
    }

    /** Rule: the rivalry tax from the second death in a row to one killer, escalating; a win or another killer breaks it. */
    @Test
    void rivalryRuns() {
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        assertEquals(18f, loss(EgoDeathCause.PLAYER, a));
        assertEquals(21f, loss(EgoDeathCause.PLAYER, a));
        assertEquals(24f, loss(EgoDeathCause.PLAYER, a));
        t.onPlayerKill(a, "a");
        assertEquals(18f, loss(EgoDeathCause.PLAYER, a));
        // Killer b breaks a's run, so the next death to a costs 18 again.
        assertEquals(18f, loss(EgoDeathCause.PLAYER, b));
        assertEquals(18f, loss(EgoDeathCause.PLAYER, a));
        assertEquals(21f, loss(EgoDeathCause.PLAYER, a));
        assertEquals(18f, loss(EgoDeathCause.MOB, null));
        assertEquals(18f, loss(EgoDeathCause.PLAYER, a));
    }

    /** Rule: karma only for a PLAYER death inside 10 s; the totem and skill-issue windows close on time. */
    @Test
    void armedWindows() {
        t.onChatMessage("get good");
        assertEquals(18f, loss(EgoDeathCause.MOB, null));
        t.onChatMessage("get good");
        ticks(200);
        // 200 ticks, exactly 10 s, is still inside the window: the death costs twice 18.
        assertEquals(36f, loss(EgoDeathCause.PLAYER, null));
        t.onChatMessage("get good");
        ticks(201);
        assertEquals(18f, loss(EgoDeathCause.PLAYER, null));
        t.onLavaTotem();
        ticks(601);
        assertEquals(18f, loss(EgoDeathCause.OTHER, null));
        t.onChatMessage("skill issue");
        ticks(301);
        assertEquals(18f, loss(EgoDeathCause.OTHER, null));
    }
}
