/*
 * Reads only what game startup already left behind, with no setup of its own: the main config's
 * version and its scoring death points, the first FALL death message in the second file, and the
 * ready line in the captured start log.
 */
package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {
    /** Job 1: the loader's start writes both config files with their defaults and logs that the mod is ready. */
    @Test
    void startWritesConfigFilesAndLogsReady() throws Exception {
        Path configDir = GAME_DIR.resolve("config");
        JsonObject config = JsonParser.parseString(Files.readString(configDir.resolve("egocraft.json"))).getAsJsonObject();
        assertEquals(4, config.get("configVersion").getAsInt());
        assertEquals(18.0, config.getAsJsonObject("scoring").get("deathPoints").getAsDouble());
        JsonObject deaths = JsonParser.parseString(Files.readString(configDir.resolve("egocraft_death_messages.json")))
                .getAsJsonObject();
        // The {player} placeholder is stored unfilled in the file, so the test compares it
        // literally.
        assertEquals("{player}'s ego could not withstand fall damage", deaths.getAsJsonArray("FALL").get(0).getAsString());
        // START_LOG is also the failure message, so a miss prints the whole captured log.
        assertTrue(START_LOG.contains("Egocraft ready"), START_LOG);
    }
}
