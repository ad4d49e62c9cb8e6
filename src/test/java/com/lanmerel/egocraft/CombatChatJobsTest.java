package com.lanmerel.egocraft;

import static com.lanmerel.egocraft.ego.EgoDeathCause.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmerel.egocraft.ego.EgoDeathCause;
import com.lanmerel.egocraft.ego.EgoDeathWatcher;
import com.lanmerel.egocraft.ego.EgoRivalry;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class CombatChatJobsTest extends GameTest {
    private class_3218 sw() {
        return client.method_1576().world;
    }

    private class_1297 server(class_1297 e) {
        return e == null ? null : sw().method_8469(e.method_5628());
    }

    private void chat(String text) {
        network.method_45729(text);
    }

    /** The server player takes a fatal hit, the client sees the death next tick, then it respawns. */
    private void die(class_5321<class_8110> type, class_1297 direct, class_1297 attacker) {
        // 1000 damage kills through any armour; the entities are swapped for their server copies
        // because the damage is dealt on the server.
        serverPlayer.method_64397(sw(), new class_1282(type, server(direct), server(attacker)), 1000f);
        tick(1);
        // Healing the dead server player is how this test respawns it before the next death.
        serverPlayer.method_6033(20f);
        tick(1);
    }

    private void assertDeathLoss(float loss, class_5321<class_8110> type, class_1297 direct, class_1297 attacker) {
        tracker.setScore(60);
        die(type, direct, attacker);
        assertEquals(60 - loss, score(), 1e-4, type.toString());
    }

    /** The attack key with the crosshair on the target, dealing the given base damage. */
    private void attack(class_1297 target, double damage) {
        serverPlayer.method_5996(class_5134.field_23721).setBaseValue(damage);
        client.field_1765 = new class_239(class_239.class_240.field_1331, target);
        client.method_1536();
    }

    private void hitBy(class_1297 attacker) {
        network.method_49034(new class_8143(client.field_1724.method_5628(),
                attacker instanceof class_1657 ? class_8111.PLAYER_ATTACK : class_8111.MOB_ATTACK,
                attacker.method_5628(), attacker.method_5628()));
        tick(1);
    }

    private <T extends class_1297> T spawn(java.util.function.Function<class_1937, T> type) {
        return client.spawn(type, 2, 0, 0);
    }

    private class_745 spawnPlayer(String name) {
        return client.spawnPlayer(class_310.offlineProfile(name), 2, 0, 0);
    }

    /** Job 6: own chat - brags, phrases, once-per-life, the 8 s cooldown, the 40 cap. */
    @Test
    void ownChat() {
        chat("ez");
        assertEquals(4f, score());
        chat("my bad"); // a loss applies during the cooldown
        chat("ez noob"); // a gain does not
        // The cooldown runs from "ez": 159 ticks later a gain is still blocked, and at 160 (8 s)
        // it is allowed.
        tick(159);
        chat("cracked"); // still cooling; the blocked gain doesn't restart the cooldown
        assertEquals(1.5f, score());
        tick(1);
        // 1.5 + 4 + 4 for the two distinct brags (the third is capped) + 3 for "cracked" = 12.5.
        chat("EZ ez noob trash, cracked"); // 2 distinct brags (capped) + once-per-life
        assertEquals(12.5f, score());
        tick(160);
        chat("cracked");
        assertEquals(12.5f, score());
        die(class_8111.GENERIC, null, null);
        chat("cracked"); // a new life
        // 12.5 - 18 for the death + 3 for "cracked", allowed again in the new life = -2.5.
        assertEquals(-2.5f, score(), 1e-4);
        // Chat gains so far are 4 + 11 + 3 = 18; then +8, +8, then only +6 to reach 40, and
        // nothing after.
        for (float expected : new float[] {5.5f, 13.5f, 19.5f, 19.5f}) { // chat gains stop at 40
            tick(160);
            chat("ez noob");
            assertEquals(expected, score(), 1e-4);
        }
    }

    /** Job 7: others' chat - killing the speaker within 5 s adds the clapback. */
    @Test
    void othersChatClapback() {
        class_745 bob = spawnPlayer("Bob");
        class_745 alex = spawnPlayer("Alex");
        network.receiveChat(bob.profile, "lucky");
        tick(1);
        network.receiveChat(alex.profile, "lucky");
        // The local player's own chat coming back must not count; only Alex and Bob appear in
        // recentSpeakers below.
        network.receiveChat(client.profile, "echo of my own chat");
        tick(100);
        // Alex spoke 100 ticks ago, inside the 5 s window; Bob spoke 101 ago and gets no clapback:
        // 10 + 6 = 16.
        attack(alex, 1000); // spoke 100 ticks ago: 2 + 4 clean + 4 clapback
        attack(bob, 1000); // 101 ticks ago: 2 + 4
        tick(1);
        assertEquals(16f, score());
        assertEquals(List.of(alex.uuid, bob.uuid), tracker.getRivalry().recentSpeakers(tracker.getTicks(), 200));
    }

    /** Job 8: kills - zombie 2 + clean 4, the streak soft cap, rivalry, bosses (the dragon through a part), the 5 s window. */
    @Test
    void kills() {
        for (int i = 0; i < 6; i++) {
            attack(spawn(class_1642::new), 1000);
            tick(1);
        }
        // Five full kills make 30; the sixth kill's base 2 is scaled by 5/6, while its clean 4 is
        // not.
        assertEquals(30f + 2f * 5 / 6 + 4, score(), 1e-4);
        class_745 alex = spawnPlayer("Alex");
        attack(alex, 1000);
        tick(1);
        EgoRivalry.Encounter last = tracker.getRivalry().lastEncounter().orElseThrow();
        assertEquals(alex.uuid, last.opponent());
        assertTrue(last.localWon());
        tracker.setScore(0);
        // The hit lands on parts[1], yet the kill must be credited as the dragon's.
        attack(spawn(class_1510::new).parts[1], 1000); // the dragon is hit through a part
        tick(1);
        assertEquals(45f, score());
        assertTrue(client.method_1483().played.stream()
                .anyMatch(s -> s.id().method_12832().equals("ui.toast.challenge_complete")));
        attack(spawn(class_1528::new), 1000);
        tick(1);
        assertEquals(75f, score());
        class_1642 inTime = spawn(class_1642::new);
        class_1642 late = spawn(class_1642::new);
        // Zero damage marks both as attacked without killing them; the kills come later from a
        // generic source.
        attack(inTime, 0);
        attack(late, 0);
        tick(99);
        server(inTime).method_64397(sw(), new class_1282(class_8111.GENERIC, null, null), 100f);
        tick(1); // streak 10: 2 x 5/10 + 4
        assertEquals(80f, score(), 1e-4);
        // This kill comes 101 ticks after the hit, outside the 5 s window, so the score stays at
        // 80.
        server(late).method_64397(sw(), new class_1282(class_8111.GENERIC, null, null), 100f);
        tick(1);
        assertEquals(80f, score(), 1e-4);
    }

    /** Job 9: deaths - 18 x the cause's factor, plus up to 7 for what is carried. */
    @Test
    void deaths() {
        class_1541 tnt = spawn(class_1541::new);
        // The owner is set on both copies: classify sees the client entity, while the damage is
        // dealt through the server entity.
        tnt.owner = client.field_1724;
        ((class_1541) server(tnt)).owner = serverPlayer;
        class_1548 creeper = spawn(class_1548::new);
        class_1642 zombie = spawn(class_1642::new);
        class_1430 cow = spawn(class_1430::new);
        attack(creeper, 0);
        attack(zombie, 0);
        // 101 ticks past the hits, both are disengaged, so as in deathCauseOrder the zombie is a
        // grudge and the creeper counts as own explosive.
        tick(101);
        // 28.8 = 18 × 1.6, the default fallShameMultiplier.
        assertDeathLoss(28.8f, class_8111.field_42345, null, null);
        assertDeathLoss(46.8f, class_8111.field_42342, null, null);
        assertDeathLoss(46.8f, class_8111.field_42338, null, null);
        assertDeathLoss(45f, class_8111.field_42331, tnt, null);
        assertDeathLoss(45f, class_8111.field_42332, creeper, creeper);
        assertDeathLoss(36f, class_8111.MOB_ATTACK, zombie, zombie);
        assertDeathLoss(18f, class_8111.MOB_ATTACK, cow, cow);
        client.field_1724.equipStack(class_1304.MAINHAND, new class_1799(class_1802.field_8634, 1));
        client.interactionManager.method_2919(client.field_1724, class_1268.MAIN_HAND);
        // The same type as the first death costs 50.4 = 18 × 2.8 once the held item has been used.
        assertDeathLoss(50.4f, class_8111.field_42345, null, null);
        client.field_1724.method_31548().main.set(0, new class_1799(class_1802.DIAMOND, 5));
        tick(20);
        // The carried part is 7 × 300/400 = 5.25 of its 7 maximum.
        assertDeathLoss(18f + 7 * 300 / 400f, class_8111.GENERIC, null, null);
    }

    /** Job 9 rules: get-good karma, rivalry tax, third-party deaths, the skill-issue window and broadcast. */
    @Test
    void pvpDeaths() {
        class_745 alex = spawnPlayer("Alex");
        tracker.setScore(60);
        chat("get good"); // a brag +4, and karma armed
        // 60 + 4 - 3 - 36 = 25: the armed karma doubles the 18.
        die(class_8111.PLAYER_ATTACK, alex, alex); // the hit -3, the loss 18 x2
        assertEquals(25f, score(), 1e-4);
        tracker.setScore(60);
        // Karma was spent by the last death: 60 - 3 - 18 - 3 tax = 36.
        die(class_8111.PLAYER_ATTACK, alex, alex); // second in a row: tax 3
        assertEquals(36f, score(), 1e-4);
        chat("ratio"); // Alex is on a 2-kill streak: backfires
        assertEquals(30f, score(), 1e-4);
        server(alex).method_64397(sw(), new class_1282(class_8111.field_42338, null, null), 100f);
        tick(160);
        chat("ratio"); // his streak ended elsewhere: lands
        assertEquals(33f, score(), 1e-4);
        tick(160);
        chat("skill issue"); // a brag +4, the window armed
        tick(160);
        // 37 - 18 - 12 + 4 = 11; the window is still armed 160 ticks after "skill issue".
        die(class_8111.GENERIC, null, null); // -18 -12; the broadcast is own chat: its brag +4
        assertEquals(11f, score(), 1e-4);
        assertEquals(List.of("get good", "ratio", "ratio", "skill issue", "skill issue, apparently"),
                network.sentMessages);
        die(class_8111.GENERIC, null, null); // the broadcast's re-arming died with the player
        assertEquals(-7f, score(), 1e-4);
        assertEquals(5, network.sentMessages.size());
    }

    /** Job 10: a player's hit -3, then 10 ticks' cooldown; at 90 or more a hit costs 15 more. */
    @Test
    void hitsTaken() {
        class_745 alex = spawnPlayer("Alex");
        tracker.setScore(50);
        hitBy(alex);
        tick(8);
        hitBy(alex); // 9 ticks later: free
        assertEquals(47f, score());
        // This hit lands 10 ticks after the first charged hit; the free hit did not restart the
        // cooldown, so it costs 3.
        hitBy(alex);
        assertEquals(44f, score());
        tracker.setScore(95);
        tick(10);
        hitBy(alex);
        // 95 - 3 - 15 = 77.
        assertEquals(77f, score());
        tracker.setScore(90);
        // Only one tick after Alex's hit and from a zombie: there is no 3, but the 15 at 90 or
        // more still applies.
        hitBy(spawn(class_1642::new));
        assertEquals(75f, score());
    }

    /** Job 11: three misses in a row cost 5; a hit resets the run. */
    @Test
    void swings() {
        class_1642 zombie = spawn(class_1642::new);
        for (char c : "MMMMMHMM".toCharArray()) {
            if (c == 'H') {
                attack(zombie, 0);
            } else {
                client.field_1765 = new class_239(class_239.class_240.field_1333, null);
                client.method_1536();
            }
        }
        // Five misses cost only once, at the third; after the hit, two misses fall short of a new
        // run.
        assertEquals(-5f, score());
    }

    /** Job 12: a totem against lava +15 (not against a fall); a death within 30 s takes 30. */
    @Test
    void lavaTotem() {
        tracker.setScore(50);
        for (var type : List.of(class_8111.field_42345, class_8111.field_42338)) {
            serverPlayer.equipStack(class_1304.OFFHAND, new class_1799(class_1802.TOTEM_OF_UNDYING, 1));
            serverPlayer.method_64397(sw(), new class_1282(type, null, null), 1000f);
            tick(1);
        }
        assertEquals(65f, score());
        tick(599);
        die(class_8111.GENERIC, null, null);
        // 65 - 18 for the death - 30 for dying inside the window = 17.
        assertEquals(17f, score());
    }

    private EgoDeathCause cause(class_5321<class_8110> type, class_1297 direct, class_1297 attacker) {
        return EgoDeathWatcher.classify(new class_1282(type, direct, attacker), config);
    }

    /** Rule: classify's order - drown/fall before attacker, pearl window, own TNT, hit creeper, grudge, passive. */
    @Test
    void deathCauseOrder() {
        class_745 alex = new class_745(client.field_1687, class_310.offlineProfile("Alex"));
        class_1642 zombie = new class_1642(client.field_1687);
        class_1430 cow = new class_1430(client.field_1687);
        class_1548 creeper = new class_1548(client.field_1687);
        class_1541 tnt = new class_1541(client.field_1687);
        // Drowning wins even with a player as attacker, which is the order under test.
        assertEquals(DROWN, cause(class_8111.field_42342, alex, alex));
        assertEquals(FALL, cause(class_8111.field_42355, zombie, zombie));
        assertEquals(ENVIRONMENTAL, cause(class_8111.field_42347, null, null));
        assertEquals(OTHER, cause(class_8111.GENERIC, null, null));
        // setClientTick sets EgoDeathWatcher's clock directly, so windows are checked to the exact
        // tick.
        EgoDeathWatcher.setClientTick(1000);
        EgoDeathWatcher.notePearlThrown();
        EgoDeathWatcher.setClientTick(1240);
        // 240 ticks after the pearl still counts; 241 no longer does.
        assertEquals(SELF_YEET, cause(class_8111.field_42345, null, null));
        EgoDeathWatcher.setClientTick(1241);
        assertEquals(FALL, cause(class_8111.field_42345, null, null));
        tnt.owner = client.field_1724;
        assertEquals(OWN_EXPLOSIVE, cause(class_8111.field_42332, tnt, client.field_1724));
        assertEquals(MOB, cause(class_8111.field_42332, creeper, creeper));
        assertEquals(PASSIVE_MOB, cause(class_8111.MOB_ATTACK, cow, cow));
        EgoDeathWatcher.noteAttacked(creeper);
        EgoDeathWatcher.noteAttacked(zombie);
        EgoDeathWatcher.noteAttacked(cow);
        assertEquals(OWN_EXPLOSIVE, cause(class_8111.field_42332, creeper, creeper));
        // Hits noted at 1241: 100 ticks later the mob is still engaged; at 101 it becomes a
        // grudge.
        EgoDeathWatcher.setClientTick(1341); // 5 s: not yet disengaged
        assertEquals(MOB, cause(class_8111.MOB_ATTACK, zombie, zombie));
        EgoDeathWatcher.setClientTick(1342);
        assertEquals(GRUDGE_MOB, cause(class_8111.MOB_ATTACK, zombie, zombie));
        assertEquals(GRUDGE_MOB, cause(class_8111.MOB_ATTACK, cow, cow));
        // A grudge lasts 1200 ticks from the hit; at 1201 even the cow falls back to PASSIVE_MOB.
        EgoDeathWatcher.setClientTick(2441); // 60 s: still remembered
        assertEquals(GRUDGE_MOB, cause(class_8111.MOB_ATTACK, zombie, zombie));
        EgoDeathWatcher.setClientTick(2442);
        assertEquals(MOB, cause(class_8111.MOB_ATTACK, zombie, zombie));
        assertEquals(PASSIVE_MOB, cause(class_8111.MOB_ATTACK, cow, cow));
    }
}
