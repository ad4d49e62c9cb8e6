/*
 * Tests that the ego score and kill streak survive between sessions. For a singleplayer world they
 * are kept in a JSON file in its save folder, and for a remote server in a config file named after
 * the server. The file is read on the first tick after joining, rewritten on a 600-tick cadence
 * and on disconnect, and read back on the next join. The tests also check that remote servers
 * score only while the multiplayer switch is on, and that loading clamps bad values and turns
 * server names into safe file names.
 */
package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmerel.egocraft.ego.EgoState;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class EgoSessionTest extends GameTest {
    /**
     * Parses the whole file as one JSON object and fails the test if it is missing or not an
     * object.
     */
    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** Job 3: saves/<world>/egocraft_ego.json is read on the first tick, saved every 600 ticks and on leaving, read back. */
    @Test
    void egoIsKeptPerWorld() throws Exception {
        // Leaves the world the base class joined, so the next join reads the pre-written file on
        // its first tick.
        client.disconnect();
        Path file = GAME_DIR.resolve("saves/keptWorld/egocraft_ego.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"egoScore\":12.5,\"killStreak\":3}");
        client.joinSingleplayer("keptWorld", true);
        tick(1);
        client.method_1562().method_45730("ego get");
        // The score is shown with two decimals, 12.5 as "12.50", and the streak of 3 comes
        // straight from the file.
        assertEquals("Ego 12.50 / 100  (Humble)  streak 3", lastChat());
        // The brag raises the score from 12.5 to 16.5. After 1 + 598 ticks the file still holds
        // 12.5, and it changes on tick 600 after joining.
        client.method_1562().method_45729("ez");
        tick(598);
        assertEquals(12.5f, read(file).get("egoScore").getAsFloat());
        tick(1);
        assertEquals(16.5f, read(file).get("egoScore").getAsFloat());
        client.method_1562().method_45730("ego set 40");
        client.disconnect();
        // Disconnecting resets the in-memory score to 0 but writes 40 first. The streak of 3
        // survives because a brag does not change it.
        assertEquals(0f, score());
        assertEquals(40f, read(file).get("egoScore").getAsFloat());
        assertEquals(3, read(file).get("killStreak").getAsInt());
        client.joinSingleplayer("keptWorld", true);
        tick(1);
        assertEquals(40f, score());
        assertEquals(3, tracker.getKillStreak());
        client.disconnect();
        // The address is lowercased and its colon becomes an underscore, which gives
        // egocraft_ego_kept.example_25565.json under config.
        client.joinServer("Kept.Example:25565");
        tick(1);
        client.method_1562().method_45729("ez");
        client.disconnect();
        assertEquals(4f, read(GAME_DIR.resolve("config/egocraft_ego_kept.example_25565.json")).get("egoScore").getAsFloat());
    }

    /** Job 4: singleplayer always scores; a remote server only with activeInMultiplayer; turning it off saves and resets. */
    @Test
    void activeOnRemoteServerOnlyWhenEnabled() throws Exception {
        // With the switch off, singleplayer still scores 4 for a brag.
        config.general.activeInMultiplayer = false;
        tick(1);
        network.method_45729("ez");
        assertEquals(4f, score());
        client.disconnect();
        client.joinServer("job4.example");
        tick(1);
        client.method_1562().method_45729("ez");
        // On a remote server with the switch off, the brag changes nothing.
        assertEquals(0f, score());
        config.general.activeInMultiplayer = true;
        tick(1);
        client.method_1562().method_45729("ez");
        assertEquals(4f, score());
        // Turning the switch off while connected saves the 4 to the server's file and resets the
        // live score to 0.
        config.general.activeInMultiplayer = false;
        tick(1);
        assertEquals(0f, score());
        assertEquals(4f, read(GAME_DIR.resolve("config/egocraft_ego_job4.example.json")).get("egoScore").getAsFloat());
    }

    /** EgoState load sanitizes NaN, above 100 and a negative streak; a corrupt file is fresh; remote file names are made safe. */
    @Test
    void stateFilesAreSanitized() throws Exception {
        Path file = GAME_DIR.resolve("state-rules.json");
        // Holds a NaN score and a negative streak, and both must load as 0.
        Files.writeString(file, "{\"egoScore\":NaN,\"killStreak\":-4}");
        EgoState s = EgoState.load(file);
        assertEquals(0f, s.egoScore);
        assertEquals(0, s.killStreak);
        Files.writeString(file, "{\"egoScore\":150,\"killStreak\":2}");
        s = EgoState.load(file);
        assertEquals(100f, s.egoScore);
        assertEquals(2, s.killStreak);
        // Truncated JSON loads as a fresh state rather than throwing.
        Files.writeString(file, "{\"egoScore\":");
        s = EgoState.load(file);
        assertEquals(0f, s.egoScore);
        Path config = GAME_DIR.resolve("config");
        // A blank or null address falls back to the name "unknown".
        assertEquals(config.resolve("egocraft_ego_unknown.json"), EgoState.pathForRemote(" "));
        assertEquals(config.resolve("egocraft_ego_unknown.json"), EgoState.pathForRemote(null));
        // The name is lowercased and both slash kinds become underscores, so "../" cannot leave
        // the config folder.
        assertEquals(config.resolve("egocraft_ego_.._evil_x.json"), EgoState.pathForRemote("../Evil\\x"));
        // Names are cut to 64 characters, so 80 "a"s keep only the first 64.
        assertEquals(config.resolve("egocraft_ego_" + "a".repeat(64) + ".json"), EgoState.pathForRemote("a".repeat(80)));
    }
}
