package com.lanmerel.egocraft.ego;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent ego state, one file per world.
 *
 * On singleplayer the file lives in the server's save directory, so it travels and is deleted with the
 * world. For a remote server the client writes to the Fabric config directory instead, keyed by server
 * address.
 *
 * The two kept values are ego and kill streak.
 */
public final class EgoState {
    private static final Logger LOGGER = LoggerFactory.getLogger("egocraft/state");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "egocraft_ego.json";
    private static final String REMOTE_PREFIX = "egocraft_ego_";

    /** Current ego. On load, NaN becomes 0 and values above 100 are capped at 100. */
    public float egoScore;

    /** Consecutive player kills without the local player dying in between. */
    public int killStreak;

    public EgoState() {
    }

    public EgoState(float egoScore, int killStreak) {
        this.egoScore = egoScore;
        this.killStreak = killStreak;
    }

    /**
     * The state file in the world's save root.
     */
    public static Path pathFor(MinecraftServer server) {
        // The state file sits in the world's save directory, so it is resolved through the running
        // server.
        return server.method_27050(class_5218.field_24188).resolve(FILE_NAME);
    }

    /**
     * Config directory path for a remote server, keyed by address so ego is per-server.
     */
    public static Path pathForRemote(String serverAddress) {
        // Anything outside a safe file-name alphabet (such as ':' or '/') becomes '_'.
        String safe = serverAddress == null || serverAddress.isBlank() ? "unknown" : serverAddress;
        // For example "Play.Example.com:25565" becomes "play.example.com_25565". Different
        // addresses can map to the same file name.
        safe = safe.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
        // Truncating keeps the file name bounded; two long addresses sharing their first 64 safe
        // characters share one file.
        if (safe.length() > 64) {
            safe = safe.substring(0, 64);
        }
        return FabricLoader.getInstance().getConfigDir().resolve(REMOTE_PREFIX + safe + ".json");
    }

    /**
     * Loads from disk, or returns fresh state when there is no file yet. A corrupt file also returns
     * fresh state rather than throwing.
     */
    public static EgoState load(Path path) {
        if (path == null || !Files.exists(path)) {
            return new EgoState();
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            EgoState loaded = GSON.fromJson(reader, EgoState.class);
            if (loaded == null) {
                return new EgoState();
            }
            // Sanitize hand-edited values.
            loaded.egoScore = Float.isNaN(loaded.egoScore) ? 0f : Math.min(EgoTracker.MAX_SCORE, loaded.egoScore);
            loaded.killStreak = Math.max(0, loaded.killStreak);
            return loaded;
        } catch (Exception e) {
            LOGGER.error("Could not read {}, starting this world at zero ego", path, e);
            return new EgoState();
        }
    }

    /**
     * Writes the state. Failure is logged and the run continues.
     */
    public static void save(Path path, EgoState state) {
        if (path == null) {
            return;
        }
        try {
            // A path with no parent would make getParent return null.
            Files.createDirectories(path.getParent());
            // The file is overwritten in place, so a failure mid-write can leave a truncated file,
            // which load then treats as corrupt.
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(state, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Could not write {}", path, e);
        }
    }
}
