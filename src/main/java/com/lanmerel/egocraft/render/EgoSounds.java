package com.lanmerel.egocraft.render;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.ego.EgoConfig;
import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTier;
import com.lanmerel.egocraft.ego.EgoTracker;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * The audio half of the effects layer: chimes on EGO gain and a toll on loss, a phrase on a tier
 * crossing, and a looping fanfare while you are the main character.
 *
 * <p>Every cue is keyed by the reason the EGO moved, then by its magnitude: a boss kill always gets the
 * boss cue, and a gain at or above the big-gain threshold gets the weighty cue.
 *
 * <p>The rapid little gains of combat stack their own pitch instead: each gain inside the stack window
 * rises a notch, and the run resets after a quiet moment.
 */
public final class EgoSounds {

    /** Consecutive close-together gains and the tick of the last one. */
    private static int gainStack;
    private static long lastGainTick;

    /** The fanfare handle, kept so it can be stopped and checked for being alive. */
    private static class_1113 fanfare;

    /** Ids already warned about, so a misconfigured cue is reported once rather than every gain. */
    private static final Set<String> warnedSounds = new HashSet<>();

    private EgoSounds() {
    }

    public static void register() {
        EgoTracker.getInstance().addChangeListener((delta, reason, oldScore, newScore) -> {
            // Net-zero adjustments move nothing a sound could do anything useful with.
            if (delta > 0) {
                onGain(delta, reason);
            } else if (delta < 0) {
                onLoss(-delta, reason);
            }
        });
        EgoTracker.getInstance().addTierListener(EgoSounds::onTierChanged);
    }

    /**
     * A gain. Reasons that name a weight get that cue whatever the size; the rest are graded by magnitude
     * and stacked by rapidity.
     */
    private static void onGain(float delta, EgoTracker.EgoReason reason) {
        var config = EgocraftClient.getConfigOrDefault();
        class_1144 manager = soundManager(config);
        if (manager == null) {
            return;
        }

        // Boss kills are checked before magnitude, so even a tiny boss reward gets the boss cue.
        if (reason == EgoTracker.EgoReason.BOSS_KILL) {
            play(manager, config.sounds.gainBoss, 1.0f, config.sounds.milestoneVolume);
            return;
        }
        // Big gains skip the stack bookkeeping, so they neither raise nor reset the run of small
        // chimes.
        if (delta >= config.sounds.bigGainThreshold) {
            play(manager, config.sounds.gainBig, 1.0f, config.sounds.milestoneVolume);
            return;
        }

        // A small gain in quick succession rises a notch; one after a quiet spell starts the run fresh.
        long now = EgoTracker.getInstance().getTicks();
        long window = config.effects.gainChimeStackWindowSeconds * (long) EgoTracker.TICKS_PER_SECOND;
        // The first small gain after startup or clear() compares against a lastGainTick of 0, so
        // it only counts as part of a run if the tracker's tick count is still inside the window.
        // With a window of 2 seconds, a gain 40 ticks after the last one stacks and a gain at 41
        // ticks resets to 0.
        gainStack = (now - lastGainTick) <= window ? gainStack + 1 : 0;
        lastGainTick = now;

        // The pitch climbs linearly and is then capped. With a base of 1.0, a step of 0.1 and a
        // max of 1.5, stack 3 gives 1.3, and stack 7 and beyond stay at 1.5.
        float pitch = Math.min(config.effects.gainChimeMaxPitch,
                config.effects.gainChimeBasePitch + config.effects.gainChimePitchStep * gainStack);
        play(manager, config.sounds.gainSmall, pitch, config.sounds.volume);
    }

    /**
     * A loss. Volatility and the anvil break own their cues; the rest are graded by how much was lost — a
     * loss at or above the severe threshold gets the heavy cue at milestone volume.
     */
    private static void onLoss(float magnitude, EgoTracker.EgoReason reason) {
        var config = EgocraftClient.getConfigOrDefault();
        class_1144 manager = soundManager(config);
        if (manager == null) {
            return;
        }

        float volume = config.sounds.volume;
        String sound;
        // Reason checks come before the magnitude test, so a severe volatility or anvil loss keeps
        // its own cue and the ordinary volume.
        if (reason == EgoTracker.EgoReason.VOLATILITY) {
            sound = config.sounds.volatility;
        } else if (reason == EgoTracker.EgoReason.ANVIL) {
            sound = config.sounds.anvilBreak;
        } else if (magnitude >= config.sounds.severeLossThreshold) {
            sound = config.sounds.lossSevere;
            volume = config.sounds.milestoneVolume;
        } else {
            sound = config.sounds.lossSmall;
        }
        play(manager, sound, 1.0f, volume);
    }

    private static void onTierChanged(EgoTier oldTier, EgoTier newTier, boolean rising) {
        var config = EgocraftClient.getConfigOrDefault();
        class_1144 manager = soundManager(config);
        // Tier cues obey both the general sound switch and the gate (through soundManager) and the
        // separate tier-transition switch.
        if (manager == null || !config.effects.enableTierTransitions) {
            return;
        }

        // Falling to the bottom tier gets its own cue. Every other move uses the rising or falling phrase.
        String sound;
        // This test comes first so a drop into HUMBLE plays the bottom cue instead of the ordinary
        // falling phrase.
        if (!rising && newTier == EgoTier.HUMBLE) {
            sound = config.sounds.rockBottom;
        } else {
            sound = rising ? config.sounds.tierUp : config.sounds.tierDown;
        }

        play(manager, sound, 1.0f, config.sounds.milestoneVolume);
    }

    /**
     * Plays a registered sound event by id as a UI sound, warning once when the id is malformed or names
     * no sound.
     */
    private static void play(class_1144 manager, String id, float pitch, float volume) {
        // A malformed id and a well-formed id with no registered sound both end in a single
        // warning, and play() then returns without sounding.
        class_2960 identifier = class_2960.method_12829(id);
        if (identifier == null) {
            warnOnce(id);
            return;
        }
        class_3414 event = class_7923.field_41172.method_63535(identifier);
        if (event == null) {
            warnOnce(id);
            return;
        }
        manager.method_4873(class_1109.method_4757(event, pitch, volume));
    }

    /** Reports a cue that names no sound, to the log once rather than on every gain. */
    private static void warnOnce(String id) {
        // Set.add returns false for an id already seen, so each bad id is logged once for the life
        // of the class. clear() does not reset this set.
        if (warnedSounds.add(id)) {
            EgocraftClient.LOGGER.warn(
                    "Config names a sound that does not exist: '{}'. That cue will be silent.", id);
        }
    }

    /**
     * Holds the fanfare for as long as the rule says it should sound, and lets it go otherwise. Called
     * every client tick; the loop is restarted whenever it is wanted but no longer playing.
     */
    public static void tick() {
        var config = EgocraftClient.getConfigOrDefault();
        class_310 client = class_310.method_1551();
        class_1144 manager = client == null ? null : client.method_1483();
        if (manager == null) {
            return;
        }

        // The fanfare ignores enableEgoSounds and is governed only by its own switch, the gate and
        // main-character status.
        boolean wanted = config.effects.enableAmbientFanfare
                && EgoGate.isActive()
                && EgoTracker.getInstance().isMainCharacter();

        if (wanted) {
            // A loop that the manager has dropped on its own is replaced with a fresh instance
            // rather than replayed. The old handle is overwritten without a stop call because it
            // is no longer playing.
            if (fanfare == null || !manager.method_4877(fanfare)) {
                fanfare = loopingFanfare(config);
                manager.method_4873(fanfare);
            }
        } else {
            // This runs every tick while the fanfare is unwanted. It is a no-op once the handle is
            // null.
            stopFanfare(manager);
        }
    }

    /**
     * Stops the fanfare and puts the stacked-gain state back to a fresh run.
     */
    public static void clear() {
        class_310 client = class_310.method_1551();
        if (client != null && client.method_1483() != null) {
            stopFanfare(client.method_1483());
        }
        // This resets the stack so the next small gain after a clear starts at the base pitch.
        gainStack = 0;
        lastGainTick = 0;
    }

    private static void stopFanfare(class_1144 manager) {
        if (fanfare != null) {
            manager.method_4870(fanfare);
            fanfare = null;
        }
    }

    /** The fanfare loop: repeating, unattenuated and relative to the listener. */
    private static class_1113 loopingFanfare(EgoConfig config) {
        // The fanfare plays at a fixed pitch of 1.0 with only the volume taken from config. The
        // 0.0 offsets together with relative positioning keep it at the listener.
        return new class_1109(
                class_3417.field_15045.comp_3319(),
                class_3419.field_15256,
                config.effects.ambientFanfareVolume,
                1.0f,
                class_5819.method_43047(),
                true,   // repeat
                0,      // delay before the first loop
                class_1113.class_1114.field_5478,
                0.0, 0.0, 0.0,
                true);  // relative to the player
    }

    /**
     * Yields the sound manager when an EGO cue is allowed to sound, or {@code null} when it is not — the
     * config switch is off, or the gate is closed.
     */
    private static class_1144 soundManager(EgoConfig config) {
        // The config switch is tested before the client lookup, so a disabled cue never touches
        // the client.
        if (!config.effects.enableEgoSounds || !EgoGate.isActive()) {
            return null;
        }
        class_310 client = class_310.method_1551();
        return client == null ? null : client.method_1483();
    }
}
