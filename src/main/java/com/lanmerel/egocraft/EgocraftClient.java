package com.lanmerel.egocraft;

import com.lanmerel.egocraft.command.EgoCommands;
import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoConfigLoader;
import com.lanmerel.egocraft.ego.EgoDeathMessageLoader;
import com.lanmerel.egocraft.ego.EgoDeathMessages;
import com.lanmerel.egocraft.ego.EgoEventHooks;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;
import com.lanmerel.egocraft.render.EgoActionBar;
import com.lanmerel.egocraft.render.EgoHudBar;
import com.lanmerel.egocraft.render.EgoScreenEffects;
import com.lanmerel.egocraft.render.EgoSounds;
import com.lanmerel.egocraft.render.EgoVignette;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3417;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side entry point. Loads the configuration and death messages, then registers every hook, renderer and
 * command of the mod.
 */
public class EgocraftClient implements ClientModInitializer {

    public static final String MOD_ID = "egocraft";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Sanitized once at class load, so callers that run before the loader still get a fully valid
     * config rather than a null.
     */
    private static final EgoConfig FALLBACK_CONFIG = new EgoConfig().sanitize();

    /** Read once by the loader during {@link #onInitializeClient()}; {@code null} until then. */
    private static volatile EgoConfig config;
    /**
     * Starts as the defaults, not null, so death narration works even if it is asked for before
     * onInitializeClient runs.
     */
    private static volatile EgoDeathMessages deathMessages = EgoDeathMessages.defaults();

    /** The live configuration; a safe default until the loader has read the file. */
    public static EgoConfig getConfigOrDefault() {
        // Read the volatile field once into a local, so the null check and the returned value
        // refer to the same instance.
        EgoConfig current = config;
        return current != null ? current : FALLBACK_CONFIG;
    }

    /** The keyed death narration, never {@code null}. Defaults are usable before the loader has run. */
    public static EgoDeathMessages getDeathMessages() {
        return deathMessages;
    }

    @Override
    public void onInitializeClient() {
        config = EgoConfigLoader.load();
        deathMessages = EgoDeathMessageLoader.load();
        // The tracker gets the loaded config before any hook is registered, so no event is ever
        // scored against the fallback.
        EgoTracker.getInstance().setConfig(config);
        // The cue listener is added before the event hooks, so the first threshold crossing is
        // already heard.
        registerThresholdCue();

        EgoEventHooks.register();
        EgoSounds.register();
        EgoActionBar.register();
        EgoCommands.register();
        EgoHudBar.register();
        EgoScreenEffects.register();
        EgoVignette.register();

        startSelfTestIfRequested();

        LOGGER.info("Egocraft ready — client side only, and entirely at your own expense.");
    }

    /**
     * Arms the in-runtime self-test when the {@code egocraft.selftest} property is set. Reflective, because the
     * harness class may not be part of this build; if it is missing, a warning is logged.
     */
    private void startSelfTestIfRequested() {
        // Boolean.getBoolean reads a JVM system property, so the self-test is only armed by
        // -Degocraft.selftest=true at launch.
        if (!Boolean.getBoolean("egocraft.selftest")) return;
        try {
            Class.forName("com.lanmerel.egocraft.debug.EgoSelfTest").getMethod("register").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            LOGGER.warn("egocraft.selftest was set, but this build has no self-test harness", e);
        }
    }

    /** Subtle audio cue when crossing a configured threshold (gated by config). */
    private void registerThresholdCue() {
        EgoTracker.getInstance().addThresholdListener((threshold, rising, score) -> {
            // Both the config and the gate are checked on every crossing, so toggling either one
            // takes effect without re-registering.
            if (!getConfigOrDefault().effects.enableThresholdSounds || !EgoGate.isActive()) return;
            class_310 client = class_310.method_1551();
            // Guards the sound manager being unavailable, for example during early startup.
            if (client.method_1483() == null) return;
            // Rising: higher pitch. Falling: lower.
            float pitch = rising ? 1.4f : 0.7f;
            client.method_1483().method_4873(class_1109.method_4757(
                    class_3417.field_26980, pitch, 0.35f));
        });
    }
}
