package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1304;
import net.minecraft.class_161;
import net.minecraft.class_167;
import net.minecraft.class_1706;
import net.minecraft.class_1725;
import net.minecraft.class_1727;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_185;
import net.minecraft.class_189;
import net.minecraft.class_1914;
import net.minecraft.class_2338;
import net.minecraft.class_2779;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_490;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_8779;
import net.minecraft.class_9306;

import org.junit.jupiter.api.Test;

class ProgressJobsTest extends GameTest {
    private void adv(boolean clear, String path, class_189 frame, boolean done) {
        // A null frame gives an entry with no display, which scores nothing.
        class_2960 id = class_2960.method_60655("minecraft", path);
        network.advancementHandler.method_2861(new class_2779(clear,
                List.of(new class_8779(id, new class_161(Optional.ofNullable(frame).map(class_185::new)))),
                Map.of(id, new class_167(done))));
    }

    private void anvilBreaks(class_638 world, int x) {
        world.method_8444(null, 1029, new class_2338(x, 0, 0), 0);
    }

    /** The player's open anvil (opened if none is) updates its result at this cost. */
    private void anvil(int cost) {
        // The open handler is reused, so repeated calls update one job. A refusal costs 4 only
        // once per job.
        if (!(client.field_1724.field_7512 instanceof class_1706)) {
            client.field_1724.field_7512 = new class_1706(cost);
        }
        class_1706 handler = (class_1706) client.field_1724.field_7512;
        handler.levelCost = cost;
        handler.method_24928();
    }

    private void wear(class_1792 head) {
        var p = client.field_1724;
        // Diamond chest, legs and boots. Only a diamond head item completes the matching set.
        p.equipStack(class_1304.field_6169, new class_1799(head, 1));
        p.equipStack(class_1304.field_6174, new class_1799(class_1802.DIAMOND_CHESTPLATE, 1));
        p.equipStack(class_1304.field_6172, new class_1799(class_1802.DIAMOND_LEGGINGS, 1));
        p.equipStack(class_1304.field_6166, new class_1799(class_1802.DIAMOND_BOOTS, 1));
    }

    private long comeUps() {
        return chatLines().stream().filter(l -> l.getString().equals("Steve is on the come-up")).count();
    }

    /** Job 13: after the seeding packet, task +3, goal +8, listed milestone +15, challenge +25. */
    @Test
    void advancementsScoreByTier() {
        // The first non-clear packet only seeds, so story/root scores 0.
        adv(false, "story/root", class_189.TASK, true);
        assertEquals(0f, score());
        adv(false, "story/smelt_iron", class_189.TASK, true);
        assertEquals(3f, score());
        adv(false, "story/lava_bucket", class_189.GOAL, true);
        assertEquals(11f, score());
        // This listed milestone pays 15 despite its TASK frame: 11 + 15 = 26.
        adv(false, "story/mine_diamond", class_189.TASK, true);
        assertEquals(26f, score());
        adv(false, "adventure/arbalistic", class_189.CHALLENGE, true);
        assertEquals(51f, score());
    }

    /** Rule: clear snapshots only seed; a lost and regained entry scores again; no display scores nothing. */
    @Test
    void advancementSeedingRules() {
        // "a" is seeded by the first packet. The clear snapshot only seeds "b".
        adv(false, "a", class_189.GOAL, true);
        adv(true, "b", class_189.GOAL, true);
        assertEquals(0f, score());
        // Losing "b" then regaining it pays 8. A repeat with no change pays nothing.
        adv(false, "b", class_189.GOAL, false);
        adv(false, "b", class_189.GOAL, true);
        adv(false, "b", class_189.GOAL, true);
        assertEquals(8f, score());
        adv(false, "c", null, true);
        assertEquals(8f, score());
    }

    /** Job 14: an anvil breaking nearby costs 12, a too-expensive job 4 once a refusal. */
    @Test
    void anvilsCostEgo() {
        // A break 3 blocks away costs 12.
        anvilBreaks(client.field_1687, 3);
        assertEquals(-12f, score());
        // 40 is refused, -4. The update to 47 is the same refused job, and 39 then 40 is a new
        // refusal, -4 more: -20.
        anvil(40);
        anvil(47); // the same refused job updated again
        assertEquals(-16f, score());
        anvil(39);
        anvil(40);
        assertEquals(-20f, score());
    }

    /** Rule: anvil breaks count within 8 blocks of the player's own world; too expensive only on the current handler, at 40, outside creative. */
    @Test
    void anvilRules() {
        // A break 8 blocks away does not count; 7 does.
        anvilBreaks(client.field_1687, 8);
        anvilBreaks(new class_638(), 0);
        // A handler that is not the player's current one is ignored.
        new class_1706(40).method_24928();
        anvil(39);
        // Creative mode suppresses the refusal at 40.
        client.field_1724.creative = true;
        anvil(40);
        assertEquals(0f, score());
        anvilBreaks(client.field_1687, 7);
        assertEquals(-12f, score());
    }

    /** Job 15: two emeralds (40) for an ender pearl (15) is badness 0.5 and loses 7. */
    @Test
    void badTradeLosesEgo() {
        class_1799 pearl = new class_1799(class_1802.field_8634, 1);
        new class_1727(new class_1725(new class_1914(new class_9306(class_1802.EMERALD, 1),
                Optional.of(new class_9306(class_1802.EMERALD, 1)), pearl))).method_7667(client.field_1724, pearl);
        // Float rounding is tolerated to 1e-4.
        assertEquals(-7f, score(), 1e-4f);
    }

    /** Job 16: two levels gained pay 1.5 each, once. */
    @Test
    void xpLevelsPay() {
        // The level is set directly. 2 × 1.5 = 3, and later ticks pay nothing more.
        client.field_1724.field_7520 = 2;
        tick(2);
        assertEquals(3f, score());
    }

    /** Job 17: a matching set admired in the inventory screen pays 1 after 10 s. */
    @Test
    void admirationPays() {
        wear(class_1802.DIAMOND_HELMET);
        client.field_1755 = new class_490(client.field_1724);
        // 199 ticks pay nothing. The 200th tick (10 s at 20 ticks/s) pays 1.
        tick(199);
        assertEquals(0f, score());
        tick(1);
        assertEquals(1f, score());
    }

    /** Rule: a mismatched set or a closed screen earns no admiration. */
    @Test
    void admirationNeedsSetAndScreen() {
        wear(class_1802.IRON_HELMET);
        client.field_1755 = new class_490(client.field_1724);
        // An iron head is not a matching set, and a null screen earns nothing with the diamond set
        // either.
        tick(200);
        wear(class_1802.DIAMOND_HELMET);
        client.field_1755 = null;
        tick(200);
        assertEquals(0f, score());
    }

    /** Job 18: idle minutes cost 0.5, then 1. */
    @Test
    void idleDecays() {
        // Nothing is lost before 1200 idle ticks. The first minute costs 0.5, the next costs 1:
        // -1.5.
        tick(1100);
        assertEquals(0f, score());
        tick(100);
        assertEquals(-0.5f, score());
        tick(1200);
        assertEquals(-1.5f, score());
    }

    /** Job 19: crossing 50 next to another player announces the come-up in chat. */
    @Test
    void comeUpAnnounced() {
        // 10 blocks away is close enough to witness. 49 + 4 = 53 crosses 50.
        client.spawnPlayer(class_310.offlineProfile("Alex"), 10, 0, 0);
        network.method_45730("ego set 49");
        network.method_45729("ez");
        tick(1);
        assertEquals("Steve is on the come-up", lastChat());
    }

    /** Rule: an unwitnessed crossing is lost; the notice shows once a session. */
    @Test
    void comeUpWitnessedOnce() {
        // Alex at 40 is too far. The crossing's tick passes unwitnessed and is not retried after
        // he moves to 20.
        class_745 alex = client.spawnPlayer(class_310.offlineProfile("Alex"), 40, 0, 0);
        network.method_45730("ego set 55");
        tick(1);
        alex.x = 20;
        tick(1);
        assertEquals(0, comeUps());
        // The recrossing with Alex at 20 is announced. The third crossing is not, since the notice
        // shows once a session.
        network.method_45730("ego set 40");
        network.method_45730("ego set 55");
        tick(1);
        network.method_45730("ego set 40");
        network.method_45730("ego set 60");
        tick(1);
        assertEquals(1, comeUps());
    }
}
