package com.lanmerel.egocraft.ego;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and saves {@code config/egocraft.json}.
 *
 * <p>A bad config never stops the game: every failure falls back to the defaults with
 * a logged message, and a file that cannot be parsed is <em>left on disk untouched</em>
 * so it can be fixed by hand rather than being silently overwritten.</p>
 */
public final class EgoConfigLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("egocraft/config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "egocraft.json";

    private EgoConfigLoader() {
    }

    /** Path of the config file. */
    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Reads the config, creating it with defaults if it does not exist yet. Always
     * returns a usable config and never throws.
     */
    public static EgoConfig load() {
        Path path = configPath();

        // Only a missing file is created here. A file that exists but cannot be read or parsed
        // goes to the catch blocks, which return defaults without saving, so the broken file stays
        // on disk.
        if (!Files.exists(path)) {
            EgoConfig fresh = new EgoConfig();
            fresh.configVersion = EgoConfig.CURRENT_VERSION;
            fresh.sanitize();
            save(fresh);
            return fresh;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            EgoConfig loaded = GSON.fromJson(reader, EgoConfig.class);
            if (loaded == null) {
                // An empty file parses to null rather than throwing, so it has to be
                // treated the same way as a broken one.
                LOGGER.warn("{} was empty, falling back to defaults", FILE_NAME);
                return defaults();
            }

            // Migration runs before sanitize, so sanitize sees the current layout. The boolean
            // from migrate only decides whether anything is logged.
            if (loaded.configVersion < EgoConfig.CURRENT_VERSION) {
                int from = loaded.configVersion;
                if (loaded.migrate(from)) {
                    LOGGER.info("Migrated {} from version {} to {}", FILE_NAME, from, EgoConfig.CURRENT_VERSION);
                }
            }

            // sanitize works in place and returns the same object, which is saved and handed out.
            EgoConfig sanitized = loaded.sanitize();
            // Write back so new fields appear in the file.
            save(sanitized);
            return sanitized;
        } catch (JsonSyntaxException e) {
            LOGGER.error("{} is not valid JSON, using defaults (your file is left untouched)", FILE_NAME, e);
            return defaults();
        } catch (IOException e) {
            LOGGER.error("Could not read {}, using defaults", FILE_NAME, e);
            return defaults();
        }
    }

    /**
     * Stamped with the same version as a freshly created file, so these defaults never go through
     * migration.
     */
    private static EgoConfig defaults() {
        EgoConfig config = new EgoConfig();
        config.configVersion = EgoConfig.CURRENT_VERSION;
        return config.sanitize();
    }

    /** Persists {@code config} to disk. Never throws; logs and moves on if it cannot. */
    public static void save(EgoConfig config) {
        Path path = configPath();
        try {
            // Creates the config directory first so the very first save can succeed.
            // newBufferedWriter truncates the existing file, so a write that fails partway can
            // leave it incomplete.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Could not write {}", FILE_NAME, e);
        }
    }
}
