/*
 * Checks how the config and death-message files are read, repaired and written back. start writes
 * both JSON files into a fresh folder, points the fabric.gameDir property at it, runs both loaders
 * and puts the property back. The dir field keeps that folder so a test can reread the saved
 * config. The last two tests skip the files and call migrate and sanitize directly on in-memory
 * EgoConfig objects.
 */
package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;
import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoConfigLoader;
import com.lanmerel.egocraft.ego.EgoDeathMessageLoader;
import com.lanmerel.egocraft.ego.EgoDeathMessages;
import com.lanmerel.egocraft.ego.EgoPhrases;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.lanmerel.egocraft.ego.EgoDeathCause.DROWN;
import static com.lanmerel.egocraft.ego.EgoDeathCause.FALL;

class ConfigFileTest extends GameTest {
    /**
     * Set by each start call, so after a second start in one test it names the newer folder.
     */
    private Path dir;

    private record Loaded(EgoConfig config, EgoDeathMessages deaths) {
    }

    /** Runs the start's two loaders on these files in a fresh game dir inside GAME_DIR, then restores the game dir. */
    private Loaded start(String config, String deaths) throws Exception {
        // Saved here and restored in the finally block, so later tests see the original game dir
        // even when a loader throws.
        String old = System.getProperty("fabric.gameDir");
        // A new temp folder per call keeps files from an earlier start out of this one.
        Path game = Files.createTempDirectory(GAME_DIR, "start");
        dir = Files.createDirectories(game.resolve("config"));
        Files.writeString(dir.resolve("egocraft.json"), config);
        Files.writeString(dir.resolve("egocraft_death_messages.json"), deaths);
        System.setProperty("fabric.gameDir", game.toString());
        try {
            return new Loaded(EgoConfigLoader.load(), EgoDeathMessageLoader.load());
        } finally {
            System.setProperty("fabric.gameDir", old);
        }
    }

    /** Job 2: an old config is migrated, sanitized and saved back; a cause in the death-message file replaces its pool. */
    @Test
    void configFilesPresentAtStartAreMigratedSanitizedAndSavedBack() throws Exception {
        Loaded l = start("{\"configVersion\":1,\"effects\":{\"fovMaxMultiplier\":1.9,\"crosshairMinScale\":-1},"
                + "\"scoring\":{\"deathPoints\":30,\"bragKeywords\":[\"poggers\"]}}", "{\"FALL\":[\"{player} tripped\"]}");
        // 1.9 becomes 1.45 and 30 becomes 18 because files below version 2 and below version 3 get
        // those values reset (see the migration test); the crosshair scale of -1 is clamped up to
        // 0.05 by sanitizing.
        assertEquals(1.45f, l.config.effects.fovMaxMultiplier);
        assertEquals(0.05f, l.config.effects.crosshairMinScale);
        assertEquals(18f, l.config.scoring.deathPoints);
        // The user's keyword stays first, and the shipped list is merged after it, starting with
        // "ez".
        assertEquals(List.of("poggers", "ez"), l.config.scoring.bragKeywords.subList(0, 2));
        var saved = JsonParser.parseString(Files.readString(dir.resolve("egocraft.json"))).getAsJsonObject();
        // The file on disk holds version 4 and the repaired values, so saving happens after
        // migration and sanitizing.
        assertEquals(4, saved.get("configVersion").getAsInt());
        assertEquals(0.05f, saved.getAsJsonObject("effects").get("crosshairMinScale").getAsFloat());
        assertEquals(18f, saved.getAsJsonObject("scoring").get("deathPoints").getAsFloat());
        // The FALL pool is now only the file's template, with {player} filled in; DROWN is absent
        // from the file and keeps its default pool.
        assertEquals("Steve tripped", l.deaths.pick(FALL, "Steve", null));
        assertEquals(EgoDeathMessages.defaultTemplates().get(DROWN), l.deaths.templates().get(DROWN));
    }

    /** Loaders' broken files: unparseable or empty config gives defaults, left as it was; death-file keys; broken death file. */
    @Test
    void brokenFilesFallBackToDefaults() throws Exception {
        // Both files are cut off mid-JSON: the config falls back to defaults without overwriting
        // the broken text, and the death file yields the default templates.
        Loaded l = start("{\"scoring\": {\"deathPoints\": 30", "[\"FALL\"");
        assertEquals(18f, l.config.scoring.deathPoints);
        assertEquals("{\"scoring\": {\"deathPoints\": 30", Files.readString(dir.resolve("egocraft.json")));
        assertEquals(EgoDeathMessages.defaultTemplates(), l.deaths.templates());
        // An empty config also gives defaults and stays empty. In the death file, " fall " is
        // trimmed and matched to FALL despite its case, NOPE is ignored, and the empty drown list
        // leaves DROWN with nothing to pick, so pick returns null.
        l = start("", "{\" fall \":[\"{player} slipped\"],\"NOPE\":[\"x\"],\"drown\":[]}");
        assertEquals(4, l.config.configVersion);
        assertEquals(0.35f, l.config.effects.crosshairMinScale);
        assertEquals("", Files.readString(dir.resolve("egocraft.json")));
        assertEquals("Steve slipped", l.deaths.pick(FALL, "Steve", null));
        assertNull(l.deaths.pick(DROWN, "Steve", null));
        assertEquals(6, l.deaths.templates().size());
    }

    /** Config migration: each version block resets only its own values; below 4 missing vocabulary is merged, the user's kept. */
    @Test
    void migrateAppliesEachVersionBlock() {
        // The same hand-edited values are migrated from each version. From 1 every block runs;
        // from 2 the FOV values survive but the scoring values reset; from 3 only the vocabulary
        // merge runs; from 4 nothing changes and migrate returns false.
        for (int from = 1; from <= 4; from++) {
            EgoConfig c = new EgoConfig();
            c.effects.fovEffectStartEgo = 30f;
            c.effects.fovMaxMultiplier = 1.9f;
            c.scoring.deathPoints = 30f;
            c.scoring.missStreakPenalty = 9f;
            c.scoring.idleDecayPerMinute = 2f;
            c.scoring.fallShameMultiplier = 3f;
            c.scoring.bragKeywords = new ArrayList<>(List.of("EZ", "poggers"));
            c.phrases = new LinkedHashMap<>(Map.of("mid", EgoPhrases.Effect.GG));
            assertEquals(from < 4, c.migrate(from), "from " + from);
            assertEquals(4, c.configVersion);
            assertEquals(from < 2 ? 0f : 30f, c.effects.fovEffectStartEgo);
            assertEquals(from < 2 ? 1.45f : 1.9f, c.effects.fovMaxMultiplier);
            assertEquals(from < 3 ? 18f : 30f, c.scoring.deathPoints);
            assertEquals(from < 3 ? 5f : 9f, c.scoring.missStreakPenalty);
            assertEquals(from < 3 ? 0.5f : 2f, c.scoring.idleDecayPerMinute);
            assertEquals(from < 3 ? 1.6f : 3f, c.scoring.fallShameMultiplier);
            // Below version 4 the list holds the user's two keywords plus every keyword shipped in
            // a fresh Scoring, with the user's kept in front.
            int shipped = new EgoConfig.Scoring().bragKeywords.size();
            assertEquals(from < 4 ? 2 + shipped : 2, c.scoring.bragKeywords.size());
            assertEquals(List.of("EZ", "poggers"), c.scoring.bragKeywords.subList(0, 2));
            // Below version 4 the phrase map grows to the size of the defaults, yet the user's
            // "mid" entry keeps its GG effect.
            assertEquals(from < 4 ? EgoPhrases.defaults().size() : 1, c.phrases.size());
            assertEquals(EgoPhrases.Effect.GG, c.phrases.get("mid"));
        }
    }

    /** Sanitize: clamps, ordered pairs, thresholds filtered and sorted, null sections and blank strings restored. */
    @Test
    void sanitizeRepairsHandEditedValues() {
        // Each hand edit tests one repair: minScore 5 is pulled down to 0, the FOV multiplier is
        // capped at 2, a one-in-0 joke chance is raised to 1, and the alpha byte is stripped from
        // the aura colour.
        EgoConfig c = new EgoConfig();
        c.general.minScore = 5f;
        c.effects.fovMaxMultiplier = 5f;
        c.effects.jokeChanceOneIn = 0;
        c.effects.auraColorLow = 0xFF123456;
        c.scoring.idleDecayPerMinute = 2f;
        // For an ordered pair the upper value is raised to the lower one: a max decay of 1 under a
        // rate of 2 becomes 2, and a max loss of 5 under a min of 8 becomes 8.
        c.scoring.idleDecayMaxPerMinute = 1f;
        c.scoring.badTradeLossMin = 8f;
        c.scoring.badTradeLossMax = 5f;
        // The debuff tier of 150 is clamped to 100 and the buff tier of 20 is raised to match it;
        // a base pitch of 3 is clamped to 2 and the max pitch of 1 is lifted to 2.
        c.effects.debuffTierEgo = 150f;
        c.effects.buffTierEgo = 20f;
        c.effects.gainChimeBasePitch = 3f;
        c.effects.gainChimeMaxPitch = 1f;
        // Null, 150 and -1 are dropped and the rest is sorted, with the duplicate 25 kept, giving
        // 25, 25, 90.
        c.thresholds = new ArrayList<>(Arrays.asList(90f, 25f, null, 150f, -1f, 25f));
        c.scoring.skillIssueBroadcast = " ";
        c.effects.mainCharacterTitle = "";
        c.effects.crownGlyph = null;
        // Blank or null strings get their defaults back, while a padded but non-blank id is only
        // trimmed.
        c.sounds.tierUp = "  ";
        c.sounds.gainBig = " minecraft:x ";
        c.sanitize();
        assertEquals(0f, c.general.minScore);
        assertEquals(2f, c.effects.fovMaxMultiplier);
        assertEquals(1, c.effects.jokeChanceOneIn);
        assertEquals(0x123456, c.effects.auraColorLow);
        assertEquals(2f, c.scoring.idleDecayMaxPerMinute);
        assertEquals(8f, c.scoring.badTradeLossMax);
        assertEquals(100f, c.effects.debuffTierEgo);
        assertEquals(100f, c.effects.buffTierEgo);
        assertEquals(2f, c.effects.gainChimeBasePitch);
        assertEquals(2f, c.effects.gainChimeMaxPitch);
        assertEquals(List.of(25f, 25f, 90f), c.thresholds);
        assertEquals("skill issue, apparently", c.scoring.skillIssueBroadcast);
        assertEquals("The Main Character", c.effects.mainCharacterTitle);
        assertEquals("\u265B", c.effects.crownGlyph);
        assertEquals(new EgoConfig.Sounds().tierUp, c.sounds.tierUp);
        assertEquals("minecraft:x", c.sounds.gainBig);
        // With whole sections null, sanitize rebuilds them from defaults; a null keyword list
        // becomes empty rather than the shipped list.
        EgoConfig n = new EgoConfig();
        n.general = null;
        n.effects = null;
        n.sounds = null;
        n.thresholds = null;
        n.phrases = null;
        n.scoring.bragKeywords = null;
        n.sanitize();
        assertEquals(-25f, n.general.minScore);
        assertEquals(0.35f, n.effects.crosshairMinScale);
        assertEquals(0.35f, n.sounds.volume);
        assertEquals(List.of(25f, 50f, 75f, 90f), n.thresholds);
        assertEquals(EgoPhrases.defaults(), n.phrases);
        assertEquals(List.of(), n.scoring.bragKeywords);
    }
}
