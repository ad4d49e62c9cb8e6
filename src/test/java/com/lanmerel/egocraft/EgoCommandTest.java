/*
 * Sends /ego commands through the test network and checks the chat reply, the score each command
 * leaves, and how the command behaves without cheats or on a server.
 */
package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EgoCommandTest extends GameTest {
    /** Job 5: /ego get, set, add, remove, reset report; set 150 warns and clamps; no cheats refuses; unknown on a server. */
    @Test
    void egoCommandChangesAndReports() {
        network.method_45730("ego set 30");
        // Replies print the score to two decimals with its tier name: 30 reads Recovering, while
        // 40 and 42.5 read Stable.
        assertEquals("Ego set to 30.00 (Recovering)", lastChat());
        network.method_45730("ego add 12.5");
        assertEquals("Ego now 42.50 (Stable)", lastChat());
        network.method_45730("ego remove 2.5");
        assertEquals("Ego now 40.00 (Stable)", lastChat());
        network.method_45730("ego get");
        assertEquals("Ego 40.00 / 100  (Stable)  streak 0", lastChat());
        network.method_45730("ego set 150");
        // The clamping warning comes before the result line, so it is the second-to-last chat
        // line.
        assertEquals("150.00 is outside the allowed range; clamping to 100.00.", chatLines().get(chatLines().size() - 2).getString());
        assertEquals("Ego set to 100.00 (Unbearable)", lastChat());
        network.method_45730("ego reset");
        assertEquals("Ego reset to 0.00 (Humble)", lastChat());
        client.disconnect();
        // The world is rejoined without cheats; the refused set leaves the score at 0.
        client.joinSingleplayer(worldName + "-nocheats", false);
        tick(1);
        client.method_1562().method_45730("ego set 50");
        assertTrue(lastChat().startsWith("This world was created without cheats"), lastChat());
        assertEquals(0f, score());
        client.disconnect();
        // On a server connection /ego is not available, so the game's generic error comes back.
        client.joinServer("job5.example");
        tick(1);
        client.method_1562().method_45730("ego get");
        assertEquals("Unknown or incomplete command", lastChat());
    }

    /** /ego error paths: an incomplete `ego set` and a non-number argument are refused and change nothing. */
    @Test
    void egoCommandRefusesBadInput() {
        // Setting 20 first lets the final check show that neither refused command moved the score.
        network.method_45730("ego set 20");
        network.method_45730("ego set");
        assertEquals("Unknown or incomplete command", lastChat());
        network.method_45730("ego add lots");
        assertEquals("Unknown or incomplete command", lastChat());
        assertEquals(20f, score());
    }
}
