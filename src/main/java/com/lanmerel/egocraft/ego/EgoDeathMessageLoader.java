package com.lanmerel.egocraft.ego;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads {@code config/egocraft_death_messages.json}, the editable extension of the
 * shipped pool. The file keys each pool by the cause's name.
 *
 * <p>A cause the file does not mention keeps the shipped pool rather than going
 * empty.</p>
 */
public final class EgoDeathMessageLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("egocraft/deathmessages");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "egocraft_death_messages.json";
    private static final Type SHAPE = new TypeToken<Map<String, List<String>>>() {
    }.getType();

    private EgoDeathMessageLoader() {
    }

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Loads the pools, creating the file with the shipped ones if it does not exist
     * yet. Never throws: a broken file falls back to the shipped pools.
     */
    public static EgoDeathMessages load() {
        Path path = path();
        if (!Files.exists(path)) {
            // The file is seeded from defaultTemplates, so causes without a shipped pool (MOB,
            // ENVIRONMENTAL, OTHER) do not appear in it until added by hand.
            write(path, EgoDeathMessages.defaultTemplates());
            return EgoDeathMessages.defaults();
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // An empty file parses to null here. fromNamedMap turns null into an empty map, so the
            // shipped pools are used unchanged.
            Map<String, List<String>> raw = GSON.fromJson(reader, SHAPE);
            Map<EgoDeathCause, List<String>> merged = new EnumMap<>(EgoDeathMessages.defaultTemplates());
            // putAll replaces a cause's whole shipped pool rather than adding to it. A key listed
            // with an empty or all-blank list wipes that pool, and the constructor then drops the
            // cause entirely.
            merged.putAll(EgoDeathMessages.fromNamedMap(raw));
            // The existing file is not rewritten, so hand edits are kept as they are.
            return new EgoDeathMessages(merged);
        } catch (Exception e) {
            LOGGER.error("Could not read {}, using the shipped death messages", FILE_NAME, e);
            return EgoDeathMessages.defaults();
        }
    }

    private static void write(Path path, Map<EgoDeathCause, List<String>> templates) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(EgoDeathMessages.toNamedMap(templates), writer);
            }
        } catch (IOException e) {
            LOGGER.error("Could not write {}", FILE_NAME, e);
        }
    }
}
