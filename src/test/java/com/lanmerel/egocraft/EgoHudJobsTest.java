/*
 * Draws one HUD frame into a recording draw context and compares what was drawn with expected
 * strings. The checks cover the ego bar, the gold vignette, the hit flash and shake, crosshair
 * scaling, hotbar dimming and the widened FOV. hud renders a frame into a new context, and fills
 * and texts turn its records into "x1,y1,x2,y2,color" and "text@x,y" strings. Each test sets the
 * score or streak through the tracker before drawing.
 */
package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmerel.egocraft.render.EgoScreenEffects;

import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_9779;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;

class EgoHudJobsTest extends GameTest {
    private static final String HEARTS = "69,201,150,210,ffff1313";

    private class_332 hud() {
        class_332 ctx = new class_332();
        client.field_1705.method_1753(ctx, new class_9779());
        return ctx;
    }

    /**
     * Integer.toHexString drops leading zeros, so tests that let the alpha vary match a colour by
     * its low bytes with endsWith.
     */
    private static List<String> fills(class_332 ctx) {
        return ctx.fills.stream().map(f -> f.x1() + "," + f.y1() + "," + f.x2() + "," + f.y2() + ","
                + Integer.toHexString(f.color())).toList();
    }

    private static List<String> texts(class_332 ctx) {
        return ctx.texts.stream().map(t -> t.text() + "@" + t.x() + "," + t.y()).toList();
    }

    private void wearArmor() {
        client.field_1724.equipStack(class_1304.field_6174, new class_1799(class_1802.DIAMOND_CHESTPLATE, 1));
    }

    /** Job 23: at 40 "EGO 40 Stable" and a 33 px fill sit on the hearts; worn armor moves up by the bar's 14 px. */
    @Test
    void egoBar() {
        tracker.setScore(40);
        tick(12);
        class_332 ctx = hud();
        assertEquals(List.of("EGO 40@69,187", "Stable@109,187"), texts(ctx));
        // The track runs from x 69 to 150, which is 81 px; at 40, 40% of 81 px is 32.4, drawn as a
        // 33 px fill ending at 102.
        assertEquals(List.of(HEARTS, "68,195,151,202,ff000000", "69,196,150,201,ff3a3a3a",
                "69,196,102,201,ffffc83c", "170,201,251,210,ffb5651d"), fills(ctx).subList(3, 8));
        wearArmor();
        // With the bar shown, the armour row sits at y 177, 14 px above the y 191 it takes once
        // the bar is off.
        assertTrue(fills(hud()).contains("69,177,101,186,ffdddddd"));
    }

    /** Rule: a negative score draws the 3 px stub, 75 turns the fill hot, and showEgoBar off frees the space. */
    @Test
    void egoBarRules() {
        tracker.setScore(-5);
        class_332 ctx = hud();
        assertEquals(List.of("EGO -5@69,187", "Humble@109,187"), texts(ctx));
        // At -5 the fill is a 3 px stub, from 69 to 72, in its own colour rather than an empty
        // track.
        assertEquals(List.of("69,196,150,201,ff3a3a3a", "69,196,72,201,ff8fa3b8", "170,201,251,210,ffb5651d"),
                fills(ctx).subList(5, 8));
        // 74.9 and 75 both fill to x 130; only the colour changes at 75.
        tracker.setScore(74.9f);
        assertTrue(fills(hud()).contains("69,196,130,201,ffffc83c"));
        tracker.setScore(75);
        assertTrue(fills(hud()).contains("69,196,130,201,ffff5a2d"));
        config.effects.showEgoBar = false;
        wearArmor();
        ctx = hud();
        // With the bar off, no text is drawn at all.
        assertTrue(ctx.texts.isEmpty());
        assertEquals(List.of(HEARTS, "69,191,101,200,ffdddddd"), fills(ctx).subList(4, 6));
    }

    /** Job 24 and rule: at 100 with a streak of 10 a gold band rings the edges; streak 9 or score 99.9, none. */
    @Test
    void vignette() {
        tracker.beginSession(100, 10);
        List<String> gold = fills(hud()).stream().filter(f -> f.endsWith("ffd24a")).toList();
        // The band is 24 nested one-pixel frames of four fills each; the outer frame has alpha
        // 0x38 and the next one in has 0x34.
        assertEquals(96, gold.size());
        assertEquals(List.of("0,0,320,1,38ffd24a", "0,239,320,240,38ffd24a", "0,1,1,239,38ffd24a",
                "319,1,320,239,38ffd24a", "1,1,319,2,34ffd24a"), gold.subList(0, 5));
        tracker.beginSession(100, 9);
        assertFalse(fills(hud()).stream().anyMatch(f -> f.endsWith("ffd24a")));
        tracker.beginSession(99.9f, 10);
        assertFalse(fills(hud()).stream().anyMatch(f -> f.endsWith("ffd24a")));
    }

    /** Job 25: at 100 a health drop flashes red, offset by the shake; a tier change flashes its tint. */
    @Test
    void screenEffects() {
        tracker.setScore(100);
        tick(12);
        client.field_1724.method_6033(15);
        int moved = 0;
        // For the nine ticks after health drops, the shake stays within round(0.6 × ticks left) px
        // and the red overlay, shifted by the shake, fades as round(0.45 × left / 10 × 255): with
        // 9 left that is at most 5 px and alpha 103.
        for (int left = 9; left > 0; left--) {
            tick(1);
            int x = EgoScreenEffects.getShakeOffsetX();
            int y = EgoScreenEffects.getShakeOffsetY();
            assertTrue(Math.max(Math.abs(x), Math.abs(y)) <= Math.round(0.6f * left));
            moved |= (x != 0 ? 1 : 0) | (y != 0 ? 2 : 0);
            int alpha = Math.round(0.45f * left / 10 * 255);
            List<String> red = fills(hud()).stream().filter(f -> f.endsWith("c81e1e")).toList();
            assertEquals(List.of(x + "," + y + "," + (x + 320) + "," + (y + 240) + ","
                    + Integer.toHexString(alpha << 24 | 0xC81E1E)), red);
        }
        // moved gets bit 1 for any horizontal offset and bit 2 for any vertical one, so 3 means
        // both axes moved at some tick.
        assertEquals(3, moved);
        tick(1);
        assertFalse(fills(hud()).stream().anyMatch(f -> f.endsWith("c81e1e")));
        // Stepping down from 100 and back up each flash a full-screen tint of their own.
        network.method_45730("ego remove 2.5");
        assertTrue(fills(hud()).contains("0,0,320,240,665a6b7d"));
        network.method_45730("ego add 2.5");
        assertTrue(fills(hud()).contains("0,0,320,240,59ffc83c"));
    }

    /** Rule: a health drop under 60 neither flashes nor shakes; the shake ends with the flash. */
    @Test
    void flashRules() {
        // At 59 the score is below the 60 threshold, so a health drop starts neither effect.
        tracker.setScore(59);
        tick(12);
        client.field_1724.method_6033(10);
        tick(1);
        assertEquals(0, EgoScreenEffects.getShakeOffsetX() | EgoScreenEffects.getShakeOffsetY());
        assertFalse(fills(hud()).stream().anyMatch(f -> f.endsWith("c81e1e")));
        tracker.setScore(100);
        tick(12);
        // A huge maximum shake makes a zero offset on the last flash tick unlikely; one tick later
        // both offsets are 0.
        config.effects.screenShakeMaxPixels = 1000;
        client.field_1724.method_6033(5);
        tick(9);
        assertTrue((EgoScreenEffects.getShakeOffsetX() | EgoScreenEffects.getShakeOffsetY()) != 0);
        tick(1);
        assertEquals(0, EgoScreenEffects.getShakeOffsetX() | EgoScreenEffects.getShakeOffsetY());
    }

    /** Job 26 and rule: at 75 the crosshair is scaled 0.675 about the centre and the hotbar dimmed; at 50 neither. */
    @Test
    void crosshairAndHotbar() {
        tracker.setScore(75);
        class_332 ctx = hud();
        // Both crosshair fills are scaled by 0.675 about the centre of the 320 by 240 screen: 160
        // × (1 - 0.675) = 52 and 120 × 0.325 = 39.
        for (int i = 0; i < 2; i++) {
            Matrix3x2f m = ctx.fills.get(i).matrix();
            assertArrayEquals(new float[] {0.675f, 0, 0, 0.675f, 52, 39},
                    new float[] {m.m00, m.m01, m.m10, m.m11, m.m20, m.m21}, 1e-4f);
        }
        assertEquals(new Matrix3x2f(), ctx.fills.get(2).matrix());
        // At 75 the fourth fill is the dark overlay on the hotbar area; at 50 that slot holds the
        // hearts instead.
        assertEquals("69,218,251,240,60000000", fills(ctx).get(3));
        tracker.setScore(50);
        ctx = hud();
        assertEquals(new Matrix3x2f(), ctx.fills.get(0).matrix());
        assertEquals(HEARTS, fills(ctx).get(3));
    }

    /** Job 27: the FOV of 70 widens with the score: 85.75 at 50 and 101.5 at 100. */
    @Test
    void fieldOfView() {
        // The FOV follows 70 × (1 + 0.45 × score / 100): 85.75 at 50 and 101.5 at 100.
        assertEquals(70f, client.gameRenderer.method_3196(new class_4184(), 0f, true));
        tracker.setScore(50);
        assertEquals(85.75f, client.gameRenderer.method_3196(new class_4184(), 0f, true), 1e-4f);
        tracker.setScore(100);
        assertEquals(101.5f, client.gameRenderer.method_3196(new class_4184(), 0f, true), 1e-4f);
    }
}
