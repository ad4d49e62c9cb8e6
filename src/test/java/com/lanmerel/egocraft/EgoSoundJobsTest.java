/*
 * Tests the sounds the tracker plays as the score changes: threshold chimes, gain and loss cues
 * chosen by size and kind, tier cues, the looping fanfare at 100, and the delayed action-bar joke.
 * The client's sound manager records what was played, stopped and is still playing. Most checks
 * compare those records as "path pitch volume" strings. One test drives a standalone tracker
 * through its listeners to pin the crossing and tier rules without sound.
 */
package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1113;

import org.junit.jupiter.api.Test;

class EgoSoundJobsTest extends GameTest {
    private static final String FANFARE = "block.beacon.ambient";

    /**
     * Matches on the sound's path only, so the namespace is ignored.
     */
    private List<class_1113> played(String path) {
        return client.method_1483().played.stream().filter(s -> s.id().method_12832().equals(path)).toList();
    }

    /**
     * Formats pitch and volume to two decimals so float results compare as text, for example a
     * stacked pitch of 1.12.
     */
    private List<String> heard() {
        return client.method_1483().played.stream().map(s -> "%s %.2f %.2f"
                .formatted(s.id().method_12832(), s.pitch(), s.volume())).toList();
    }

    private void cmd(String command) {
        network.method_45730(command);
    }

    /** Job 20: a brag carrying the score over 25 plays the cue at pitch 1.4; falling back under it, 0.7. */
    @Test
    void thresholdCue() {
        // 23 + 4 = 27 rises past 25 and chimes at 1.40. Removing 3 gives 24, which falls back
        // under 25 and chimes at 0.70, both at volume 0.35.
        tracker.setScore(23);
        client.method_1483().played.clear();
        network.method_45729("ez");
        assertEquals(27f, score());
        cmd("ego remove 3");
        assertEquals(List.of("block.amethyst_block.chime 1.40 0.35", "block.amethyst_block.chime 0.70 0.35"),
                heard().stream().filter(s -> s.contains("chime")).toList());
    }

    /** Rule: crossings are inclusive rising, exclusive falling, each passed threshold fires; tier bounds. */
    @Test
    void thresholdAndTierRules() {
        // A separate tracker on default settings, so the shared instance and its sounds are
        // untouched.
        EgoTracker t = new EgoTracker(new EgoConfig().sanitize());
        List<String> seen = new ArrayList<>();
        t.addThresholdListener((threshold, rising, s) -> seen.add((rising ? "+" : "-") + threshold));
        t.addTierListener((from, to, rising) -> seen.add(from + ">" + to));
        // Starting from 0, each step gives: 49 gives +25 and HUMBLE>STABLE; 50 gives +50 because
        // rising is inclusive; a return to 50 gives nothing because falling is exclusive; 49.9
        // gives -50; 95 gives three crossings; 99.9 leaves UNBEARABLE; 20 falls past all four
        // thresholds in ascending order. Crossings are listed before the tier change from the same
        // step.
        for (float s : new float[] {49, 50, 50.1f, 50, 49.9f, 95, 100, 99.9f, 20, 19.99f}) {
            t.setScore(s);
        }
        assertEquals(List.of("+25.0", "HUMBLE>STABLE", "+50.0", "-50.0", "+50.0", "+75.0", "+90.0",
                "STABLE>INSUFFERABLE", "INSUFFERABLE>UNBEARABLE", "UNBEARABLE>INSUFFERABLE", "-25.0", "-50.0",
                "-75.0", "-90.0", "INSUFFERABLE>RECOVERING", "RECOVERING>HUMBLE"), seen);
    }

    /** Job 21: typed changes sound by kind: rising chimes, big gains, losses by size, tier cues, the fanfare. */
    @Test
    void egoSounds() {
        client.method_1483().stopped.clear();
        // Waits past the 80-tick stacking window so the first small gain starts at pitch 1.00.
        tick(81);
        // Small gains stack pitch by 0.12 (1.00, 1.12, 1.24). Setting 100 from 18 passes 25, 50,
        // 75 and 90, giving four rising chimes before the cues at 100.
        for (String c : new String[] {"add 2", "add 2", "add 15", "add 2", "remove 3", "set 100"}) {
            cmd("ego " + c);
        }
        // The fanfare is only recorded after these ticks, so it comes before the later falling
        // chimes.
        tick(2);
        // Dropping from 100 to 50 passes 90 and 75 but not 50, since falling is exclusive, so
        // there are exactly two 0.70 chimes.
        cmd("ego remove 50");
        tick(1);
        String chime = "block.amethyst_block.chime ";
        assertEquals(List.of("entity.experience_orb.pickup 1.00 0.35", "entity.experience_orb.pickup 1.12 0.35",
                "entity.player.levelup 1.00 0.55", "block.beacon.activate 1.00 0.55",
                "entity.experience_orb.pickup 1.24 0.35", "entity.elder_guardian.curse 1.00 0.55",
                "entity.villager.no 1.00 0.35", chime + "1.40 0.35", chime + "1.40 0.35", chime + "1.40 0.35",
                chime + "1.40 0.35", "block.beacon.activate 1.00 0.55", "entity.player.levelup 1.00 0.55",
                FANFARE + " 1.00 0.12", chime + "0.70 0.35", chime + "0.70 0.35",
                "block.beacon.deactivate 1.00 0.55", "entity.wither.spawn 1.00 0.55"), heard());
        // The fanfare loops, and the drop stops that same instance and leaves nothing playing.
        assertTrue(played(FANFARE).get(0).repeat());
        assertEquals(played(FANFARE), client.method_1483().stopped);
        assertTrue(client.method_1483().playing.isEmpty());
    }

    /** Rule: stack cap and 80-tick window, boss beats size, volatility/anvil own cues, bad ids silent, fanfare restart. */
    @Test
    void soundBranches() {
        tick(81);
        // Ten gains in one window raise pitch by 0.12 each: the ninth is 1.00 + 8 × 0.12 = 1.96,
        // and the tenth would be 2.08 but is capped at 2.
        for (int i = 0; i < 10; i++) {
            tracker.addScore(1);
        }
        // After 80 ticks the stack still holds at 2, while after 81 the next gain starts again at
        // 1.
        tick(80);
        tracker.addScore(1);
        tick(81);
        tracker.addScore(1);
        List<Float> p = played("entity.experience_orb.pickup").stream().map(class_1113::pitch).toList();
        assertEquals(1.96f, p.get(8), 1e-4f);
        assertEquals(List.of(2f, 2f, 1f), p.subList(9, 12));

        // A boss kill worth only 1 still plays its own challenge cue at 0.55, and the pickup count
        // stays at 12.
        config.scoring.witherKillGain = 1;
        tracker.onBossKill(false);
        assertEquals(0.55f, played("ui.toast.challenge_complete").get(0).volume());
        assertEquals(12, played("entity.experience_orb.pickup").size());

        // The damage and anvil losses, together 95 to 68, each play their own cue at 0.35 and not
        // the large-loss sound. A plain loss of 10 then plays it once.
        tracker.setScore(95);
        tracker.onDamageTaken(false);
        tracker.onAnvilBroken();
        assertEquals(68f, score());
        assertEquals(0.35f, played("block.glass.break").get(0).volume());
        assertEquals(0.35f, played("block.anvil.destroy").get(0).volume());
        assertTrue(played("entity.wither.spawn").isEmpty());
        tracker.addScore(-10);
        assertEquals(1, played("entity.wither.spawn").size());

        // An unknown id and a malformed id both leave the gain and loss silent, with no error.
        config.sounds.gainSmall = "minecraft:no.such.sound";
        config.sounds.lossSmall = "Not An Id!";
        int heard = client.method_1483().played.size();
        tracker.addScore(1);
        tracker.addScore(-1);
        assertEquals(heard, client.method_1483().played.size());

        // Clearing the playing list stands in for the loop ending, and the next ticks start the
        // fanfare again, giving 2 plays.
        tracker.setScore(100);
        tick(2);
        client.method_1483().playing.clear();
        tick(2);
        assertEquals(2, played(FANFARE).size());
    }

    /** Job 22: with jokeChanceOneIn 1 a gain of 3.6 shows a fake "+N ego", then "(jk, +4)" after 20 ticks. */
    @Test
    void jokeActionBar() {
        // A chance of one in 1 makes the joke certain.
        config.effects.jokeChanceOneIn = 1;
        cmd("ego add 3.6");
        String joke = client.field_1705.overlayMessage.getString();
        assertTrue(joke.matches("\\+(250|400|999|1000|5000) ego"), joke);
        tick(19);
        assertEquals(joke, client.field_1705.overlayMessage.getString());
        // Twenty ticks after the gain, the bar shows the real 3.6 rounded to 4.
        tick(1);
        assertEquals("(jk, +4)", client.field_1705.overlayMessage.getString());
    }
}
