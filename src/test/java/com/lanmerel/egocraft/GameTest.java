/*
 * Base for the game tests. A static initializer boots the mods once per JVM in a temporary game
 * directory and keeps what they printed to stderr in START_LOG. Before each test a fresh
 * singleplayer world with cheats is joined and the chat, sound and overlay records are cleared.
 * After each test the client disconnects and every config section is replaced from sanitized
 * defaults.
 */
package com.lanmerel.egocraft;

import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoTracker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the mod once per JVM through the loader, in a temporary game directory, and joins a fresh
 * singleplayer world with cheats for each test.
 */
public abstract class GameTest {
    protected static final Path GAME_DIR;
    /** What the log printed while the mods started. */
    protected static final String START_LOG;
    /**
     * Numbers the worlds so each test gets a new save folder and never loads an earlier test's ego
     * file.
     */
    private static int worlds;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("egocraft-game");
            // Set before the loader starts so it uses the temporary directory instead of a real
            // game folder.
            System.setProperty("fabric.gameDir", GAME_DIR.toString());
            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            System.setErr(new PrintStream(log, true));
            try {
                KnotClient.startMods();
            } finally {
                System.setErr(err);
            }
            START_LOG = log.toString();
        } catch (Exception e) {
            // A startup failure makes this class fail to initialize, so every subclass test fails.
            throw new ExceptionInInitializerError(e);
        }
    }

    protected final class_310 client = class_310.method_1551();
    /**
     * The shared tracker and live config are the mod's own objects, so field changes in a test act
     * on the mod directly.
     */
    protected final EgoTracker tracker = EgoTracker.getInstance();
    protected final EgoConfig config = EgocraftClient.getConfigOrDefault();
    protected String worldName;
    protected class_634 network;
    protected class_3222 serverPlayer;

    @BeforeEach
    void joinWorld() {
        // Pre-increment makes the first world "world1".
        worldName = "world" + ++worlds;
        client.joinSingleplayer(worldName, true);
        network = client.method_1562();
        // Finds the integrated server's player entity by the client player's UUID.
        serverPlayer = client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
        // One tick lets first-tick work such as loading the ego file finish before the records are
        // cleared.
        tick(1);
        chatLines().clear();
        client.method_1483().played.clear();
        client.method_1483().stopped.clear();
        client.field_1705.overlayMessage = null;
    }

    /** Leaves the world and puts back any setting a test changed. */
    @AfterEach
    void leaveWorld() {
        client.disconnect();
        EgoConfig defaults = new EgoConfig().sanitize();
        // Whole sections are swapped, which undoes any field a test changed inside them.
        config.general = defaults.general;
        config.scoring = defaults.scoring;
        config.effects = defaults.effects;
        config.sounds = defaults.sounds;
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            client.method_1574();
        }
    }

    protected float score() {
        return tracker.getScore();
    }

    protected List<class_2561> chatLines() {
        return client.field_1705.method_1743().getLines();
    }

    protected String lastChat() {
        List<class_2561> lines = chatLines();
        // Returns null when the chat is empty, otherwise the newest line as plain text.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1).getString();
    }
}
