package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_425;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_638.Particle;
import net.minecraft.class_745;

import org.junit.jupiter.api.Test;

class PresenceTest extends GameTest {
    /**
     * Aura and trail are both dust particles, told apart only by scale, 0.9 against 1.1.
     */
    private static final Predicate<Particle> AURA = p -> p.effect() instanceof class_2390 d && d.scale() == 0.9f;
    private static final Predicate<Particle> TRAIL = p -> p.effect() instanceof class_2390 d && d.scale() == 1.1f;
    private static final Predicate<Particle> SPARKLE = p -> p.effect() == class_2398.field_11207;

    private void ego(float score) {
        network.method_45730("ego set " + score);
    }

    /** The matching particles of the first of up to 12 ticks that spawns any. */
    private List<Particle> burst(Predicate<Particle> kind) {
        // Particles appear only on some ticks. Clearing before each tick keeps a single burst. An
        // empty list means none came within 12 ticks.
        for (int i = 0; i < 12; i++) {
            client.field_1687.particles.clear();
            tick(1);
            List<Particle> found = client.field_1687.particles.stream().filter(kind).toList();
            if (!found.isEmpty()) {
                return found;
            }
        }
        return List.of();
    }

    /** The nameplate labels of a player's render. */
    private List<class_11659.Label> labels(class_1657 player) {
        class_1007 renderer = new class_1007();
        class_10055 state = new class_10055();
        renderer.updateRenderState(player, state, 0);
        class_11659 queue = new class_11659();
        renderer.method_3926(state, new class_4587(), queue, new class_12075());
        return queue.labels;
    }

    private List<String> lines(class_1657 player) {
        // Labels come out as "text@yOffset", e.g. "Steve@0".
        return labels(player).stream().map(l -> l.text().getString() + "@" + l.yOffset()).toList();
    }

    /** Job 31: third-person aura 3 a burst at 50 and 6 at 100, dust below 0, a sparkle on the held item at 100. */
    @Test
    void particles() {
        // leaveWorld does not reset the perspective, so finally puts first person back for later
        // tests.
        client.field_1690.perspective = class_5498.THIRD_PERSON_BACK;
        try {
            ego(50);
            List<Particle> aura = burst(AURA);
            assertEquals(3, aura.size());
            assertEquals(0xF9D550, ((class_2390) aura.get(0).effect()).color());
            ego(100);
            assertEquals(6, burst(AURA).size());
            // The sparkle needs both a score of 100 and a held item.
            client.field_1724.equipStack(class_1304.MAINHAND, new class_1799(class_1802.DIAMOND, 1));
            assertEquals(1, burst(SPARKLE).size());
            ego(-25);
            List<Particle> dust = burst(TRAIL);
            assertEquals(3, dust.size());
            assertEquals(0x8FA3B8, ((class_2390) dust.get(0).effect()).color());
            // Each trail dust sinks at -0.06.
            assertEquals(-0.06, dust.get(0).vy());
        } finally {
            client.field_1690.perspective = class_5498.FIRST_PERSON;
        }
    }

    /** Particle rules: no aura in first person, no sparkle with an empty hand, one dust a burst at -5. */
    @Test
    void particleRules() {
        // In first person nothing spawns at 100, even over 15 ticks, longer than burst's 12.
        ego(100);
        client.field_1687.particles.clear();
        tick(15);
        assertEquals(List.of(), client.field_1687.particles);
        ego(-5);
        // At -5 one dust comes a burst, against three at -25.
        assertEquals(1, burst(TRAIL).size());
    }

    /** Job 32: at 100 the local player glows in the configured gold. */
    @Test
    void mainCharacterGlow() {
        ego(100);
        assertTrue(client.field_1724.method_5851());
        // The same RGB as the title colour, with full alpha.
        assertEquals(0xFFFFD24A, client.field_1724.method_22861());
    }

    /** Glow rules: not for another player, not at 99.9, not with enableMainCharacter off. */
    @Test
    void glowRules() {
        ego(100);
        class_745 alex = client.spawnPlayer(class_310.offlineProfile("Alex"), 2, 64, 0);
        assertFalse(alex.method_5851());
        // 0xFFFFFF is the value for a player who is not glowing.
        assertEquals(0xFFFFFF, alex.method_22861());
        config.effects.enableMainCharacter = false;
        // Toggling applies without a tick.
        assertFalse(client.field_1724.method_5851());
        config.effects.enableMainCharacter = true;
        // Only exactly 100 glows; 99.9 does not.
        ego(99.9f);
        assertFalse(client.field_1724.method_5851());
        assertEquals(0xFFFFFF, client.field_1724.method_22861());
    }

    /** Job 33: at 100 the nameplate gets the gold title and the crown above the name. */
    @Test
    void mainCharacterLabels() {
        ego(100);
        // Each extra line sits 10 higher than the one below it.
        assertEquals(List.of("Steve@0", "The Main Character@-10", "\u265B@-20"), lines(client.field_1724));
        assertEquals(0xFFD24A, labels(client.field_1724).get(1).text().method_10866().color());
    }

    /** Label rules: none for another player; the crown alone (one line up) with the title off. */
    @Test
    void labelRules() {
        ego(100);
        assertEquals(List.of("Alex@0"), lines(client.spawnPlayer(class_310.offlineProfile("Alex"), 2, 64, 0)));
        config.effects.enableMainCharacter = false;
        // With the title off, the crown moves down into its slot at -10.
        assertEquals(List.of("Steve@0", "\u265B@-10"), lines(client.field_1724));
    }

    /** Job 36: a half-faded splash draws no logo and the 126-square EGOCRAFT wordmark at alpha 0x80. */
    @Test
    void splashRebrand() {
        class_332 ctx = new class_332();
        class_425 overlay = new class_425();
        overlay.opacity = 0.5f;
        overlay.method_25394(ctx, 0, 0, 0);
        assertEquals(List.of(), ctx.textures);
        // The first fill is the background, not part of the wordmark.
        List<class_332.Fill> mark = ctx.fills.subList(1, ctx.fills.size());
        assertEquals(126, mark.size());
        // Opacity 0.5 gives alpha 0x80. The first square spans 89..92 × 109..112, 3 units on a
        // side.
        assertTrue(mark.stream().allMatch(f -> f.color() == 0x80FFFFFF));
        assertEquals(List.of(89, 109, 92, 112), List.of(mark.get(0).x1(), mark.get(0).y1(), mark.get(0).x2(),
                mark.get(0).y2()));
    }

    /** Splash rules: rebrand off draws the logo and no wordmark; a frame with an invisible logo draws none. */
    @Test
    void splashRules() {
        class_425 overlay = new class_425();
        class_332 ctx = new class_332();
        overlay.method_25394(ctx, 0, 0, 0);
        // At opacity 0 only the background fill is drawn.
        overlay.opacity = 0;
        ctx = new class_332();
        overlay.method_25394(ctx, 0, 0, 0);
        assertEquals(1, ctx.fills.size());
        // With the rebrand off and full opacity, both textures are drawn and the wordmark is not.
        config.effects.enableSplashRebrand = false;
        overlay.opacity = 1;
        ctx = new class_332();
        overlay.method_25394(ctx, 0, 0, 0);
        assertEquals(2, ctx.textures.size());
        assertEquals(1, ctx.fills.size());
    }
}
