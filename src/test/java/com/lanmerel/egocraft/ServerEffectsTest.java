package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmerel.egocraft.ego.EgoTelemetry;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_746;
import net.minecraft.class_8111;

import org.junit.jupiter.api.Test;

class ServerEffectsTest extends GameTest {
    // First rolls of the seeded random: 0.731, 0.067 and 0.997.
    private static final long MID = 0;
    /**
     * LOW's 0.067 is under every kept chance tested and HIGH's 0.997 over every one below 1; MID's
     * 0.731 lies between 0.5 and 0.75.
     */
    private static final long LOW = 4985;
    private static final long HIGH = 31904;

    private void ego(float score) {
        network.method_45730("ego set " + score);
    }

    private class_1937 serverWorld() {
        return client.method_1576().world;
    }

    /** A falling (or not) seeded hit on a fresh zombie: the damage seen on its client copy over the attack damage. */
    private double hit(class_1657 attacker, long seed, double fall) {
        class_1642 zombie = client.spawn(class_1642::new, 1, 64, 0);
        attacker.fallDistance = fall;
        attacker.random.setSeed(seed);
        attacker.method_7324(serverWorld().method_8469(zombie.id));
        // A fresh zombie has 20 health, so this is damage over attack damage: 1.5 is a kept crit,
        // 1.0 a plain hit.
        return (20 - zombie.method_6032()) / attacker.method_5996(class_5134.field_23721).getValue();
    }

    private float hurt(class_1309 victim) {
        float before = victim.method_6032();
        victim.method_64397(client.method_1576().world, new class_1282(class_8111.GENERIC, null, null), 4);
        return before - victim.method_6032();
    }

    private double attr(class_1657 player, net.minecraft.class_6880<net.minecraft.class_1320> attribute) {
        return player.method_5996(attribute).getValue();
    }

    /** Job 28: at 100 a crit is kept on a roll under 0.5 and suppressed on one above; both are counted. */
    @Test
    void critTaxAtTheTop() {
        ego(100);
        int evaluated = EgoTelemetry.getCritsEvaluated();
        int suppressed = EgoTelemetry.getCritsSuppressed();
        // 0.067 is under the 0.5 kept chance at 100, so the crit stays.
        assertEquals(1.5, hit(serverPlayer, LOW, 2), 1e-4);
        assertEquals(1.0, hit(serverPlayer, MID, 2), 1e-4);
        assertEquals(evaluated + 2, EgoTelemetry.getCritsEvaluated());
        assertEquals(suppressed + 1, EgoTelemetry.getCritsSuppressed());
    }

    /** Crit-tax rules: none at 0, 0.75 at 50, no roll without a vanilla crit, on the client or for others. */
    @Test
    void critTaxRules() {
        ego(0);
        assertEquals(1.5, hit(serverPlayer, HIGH, 2), 1e-4);
        ego(50);
        // MID's 0.731 is under the 0.75 kept chance at 50.
        assertEquals(1.5, hit(serverPlayer, MID, 2), 1e-4);
        ego(100);
        int evaluated = EgoTelemetry.getCritsEvaluated();
        // No fall means no vanilla crit, so nothing is rolled even at 100.
        assertEquals(1.0, hit(serverPlayer, HIGH, 0), 1e-4);
        class_1657 alex = (class_1657) serverWorld().method_8469(
                client.spawnPlayer(class_310.offlineProfile("Alex"), 2, 64, 0).id);
        // HIGH would suppress the server player's crit at 100, yet Alex's crit stays.
        assertEquals(1.5, hit(alex, HIGH, 2), 1e-4);
        client.field_1724.fallDistance = 2;
        client.field_1724.random.setSeed(HIGH);
        assertTrue(client.field_1724.method_75197(alex));
        // Neither the three hits above nor the client call rolled the tax.
        assertEquals(evaluated, EgoTelemetry.getCritsEvaluated());
    }

    /** Job 29: at 90 the player's server copy takes 4 damage as 5.4, and the client's health follows. */
    @Test
    void arroganceCeiling() {
        ego(90);
        hurt(serverPlayer);
        // 20 - 5.4 = 14.6: the 1.35 factor on 4 damage reached the client's health.
        assertEquals(14.6f, client.field_1724.method_6032(), 1e-4);
    }

    /** Ceiling rules: not at 89.9, not for another player, not for the client copy. */
    @Test
    void ceilingRules() {
        ego(89.9f);
        assertEquals(4, hurt(serverPlayer), 1e-4);
        ego(90);
        class_1309 alex = (class_1309) serverWorld().method_8469(
                client.spawnPlayer(class_310.offlineProfile("Alex"), 2, 64, 0).id);
        assertEquals(4, hurt(alex), 1e-4);
        assertEquals(4, hurt(client.field_1724), 1e-4);
    }

    /** Job 30: debuffs at 0 (no sprint), nothing at 50, buffs at 80 on both the client and the server player. */
    @Test
    void statusEffectsFollowTheScore() {
        class_746 player = client.field_1724;
        player.sprinting = true;
        tick(1);
        // 0.07 is 0.7 of the 0.1 seen at 50; 0.55 and 0.65 are fractions of the 1.0 seen there.
        assertEquals(0.07, attr(player, class_5134.field_23719), 1e-6);
        assertEquals(0.55, attr(player, class_5134.field_49076), 1e-6);
        assertEquals(0.65, attr(serverPlayer, class_5134.field_23721), 1e-6);
        assertFalse(player.sprinting);
        ego(50);
        tick(1);
        assertEquals(0.1, attr(player, class_5134.field_23719), 1e-6);
        assertEquals(1.0, attr(player, class_5134.field_49076), 1e-6);
        assertEquals(1.0, attr(serverPlayer, class_5134.field_23721), 1e-6);
        ego(80);
        tick(1);
        assertEquals(0.12, attr(player, class_5134.field_23719), 1e-6);
        assertEquals(4.5, attr(player, class_5134.field_47759), 1e-6);
        assertEquals(0.12, attr(serverPlayer, class_5134.field_23719), 1e-6);
        assertEquals(1.25, attr(serverPlayer, class_5134.field_23721), 1e-6);
        assertEquals(4.5, attr(serverPlayer, class_5134.field_47759), 1e-6);
    }

    /** Stack rules: debuff wins on overlapping tiers, sprint released every tick, no buffs on a remote server. */
    @Test
    void statusEffectStackRules() {
        // Raising the debuff tier to 90 puts a score of 85 in both the debuff and the buff tier.
        config.effects.debuffTierEgo = 90;
        ego(85);
        tick(1);
        class_746 player = client.field_1724;
        assertEquals(0.07, attr(player, class_5134.field_23719), 1e-6);
        assertEquals(3.0, attr(player, class_5134.field_47759), 1e-6);
        player.sprinting = true;
        tick(1);
        assertFalse(player.sprinting);
        config.effects.debuffTierEgo = 20;
        client.disconnect();
        client.joinServer("d2-buffs.test");
        tick(1);
        player = client.field_1724;
        assertEquals(0.07, attr(player, class_5134.field_23719), 1e-6);
        tracker.setScore(90);
        tick(1);
        // 0.1, not 0.12: on a remote server the debuff lifts but no buff applies.
        assertEquals(0.1, attr(player, class_5134.field_23719), 1e-6);
        assertEquals(3.0, attr(player, class_5134.field_47759), 1e-6);
    }
}
