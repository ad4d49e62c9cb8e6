package com.lanmerel.egocraft.ego;

import com.lanmerel.egocraft.EgocraftClient;
import com.lanmerel.egocraft.render.EgoActionBar;
import com.lanmerel.egocraft.render.EgoAura;
import com.lanmerel.egocraft.render.EgoScreenEffects;
import com.lanmerel.egocraft.render.EgoSounds;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_10192;
import net.minecraft.class_10394;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1508;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_490;
import net.minecraft.class_5321;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Gameplay-event bridge from the client into {@link EgoTracker}.
 *
 * <p>The client can't see everything, so some signals are imperfect. Active only while
 * {@link EgoGate#isActive()} — otherwise the session is ended and the tracker reset.
 *
 * <p>Facts recorded from other threads are handed over through volatile fields and consumed on
 * the next client tick.
 */
public final class EgoEventHooks {
    /** Armor slots checked for the matching-set detection. */
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    /** A melee attack credits a kill if the target dies within this many ticks. */
    private static final int KILL_CREDIT_WINDOW_TICKS = 100; // 5s

    /**
     * Autosave cadence while a session runs; endSession also saves, so at most this many ticks of
     * progress are lost on a crash.
     */
    private static final int AUTOSAVE_INTERVAL_TICKS = 600; // 30s

    /** Ticks a recorded {@link PendingDeath} stays trustworthy after it was recorded. */
    private static final int DEATH_CAUSE_VALIDITY_TICKS = 40; // 2s

    /** Attacked entity id -> client tick until which its death counts as your kill. */
    private static final Map<Integer, Integer> pendingKills = new HashMap<>();
    /** Players already seen dead, so a death is counted once. */
    private static final Set<UUID> observedDead = new HashSet<>();

    /**
     * False until the first active tick calls beginSession; endSession only saves and resets when
     * this is true, so repeated inactive ticks do nothing.
     */
    private static boolean sessionLoaded = false;
    private static Path sessionSavePath = null;
    /** Volatile: incremented on the client tick, read when death facts are recorded. */
    private static volatile int clientTick = 0;
    /**
     * Counts client ticks toward the next autosave; reset on session start and after each save.
     */
    private static int ticksSinceSave = 0;

    /**
     * Last seen health and XP level, used to detect edges (alive to dead, level change) between
     * ticks; seeded in beginSession so the first tick reports no false change.
     */
    private static float lastHealth;
    private static int lastXpLevel;

    /** The cause and killer of a player death, validated by recency. */
    private record PendingDeath(EgoDeathCause cause, UUID killer, String killerName, int recordedAtTick) {}

    /**
     * Death facts recorded by {@link #onServerSideDeath} or {@link #onClientDamageObserved};
     * consumed when the client sees the death.
     */
    private static volatile PendingDeath pendingDeath = null;

    /** Set when a lava totem was recorded for the local player; consumed on the next client tick. */
    private static volatile boolean pendingLavaTotem = false;

    /** A hit taken by the local player, and whether a player dealt it. */
    private record PendingDamage(boolean fromPlayer, int recordedAtTick) {}

    /**
     * The hit recorded via {@link #onClientDamageObserved}, consumed on the next client tick.
     */
    private static volatile PendingDamage pendingDamage = null;

    /** How often the held-inventory worth is sampled (1 Hz). */
    private static final int INVENTORY_SAMPLE_INTERVAL_TICKS = EgoTracker.TICKS_PER_SECOND;
    /**
     * Counts toward the next inventory sample; a value of 20 fires one sample, then it resets to
     * 0.
     */
    private static int ticksSinceInventorySample = 0;

    private EgoEventHooks() {}

    /**
     * Wires tick, chat and disconnect hooks and the tracker's broadcast sink; intended to be
     * called once, since each call adds another listener.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(EgoEventHooks::onClientTick);

        // Outgoing chat.
        ClientSendMessageEvents.CHAT.register(message -> {
            if (EgoGate.isActive()) EgoTracker.getInstance().onChatMessage(message);
        });

        // Incoming chat from a rival. Your own messages echo back too — ignore those.
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            if (!EgoGate.isActive() || sender == null) return;
            class_310 client = class_310.method_1551();
            // The local player's own chat is delivered back by the server; skipping it keeps the
            // player from being noted as their own rival.
            if (client.field_1724 != null && sender.id().equals(client.field_1724.method_5667())) return;
            EgoTracker.getInstance().getRivalry().noteChat(
                    sender.id(), sender.name(), EgoTracker.getInstance().getTicks());
        });

        // Disconnect saves and clears state straight away rather than waiting for the next
        // inactive tick.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> endSession());

        EgoTracker.getInstance().setBroadcastSink(EgoEventHooks::broadcast);
    }

    // ---- Signals from mixins ----

    /** An attack started by the local player — credit the target with any subsequent death. */
    public static void noteAttack(class_1297 target) {
        // The Ender Dragon is hit through its parts, which the client world does not list by id.
        if (target instanceof class_1508 part) target = part.field_7007;
        if (target != null && EgoGate.isActive()) {
            // Re-attacking the same entity moves its deadline forward; the key is the entity's
            // numeric id, which detectKills looks up in the client world.
            pendingKills.put(target.method_5628(), clientTick + KILL_CREDIT_WINDOW_TICKS);
            EgoDeathWatcher.noteAttacked(target);
        }
    }

    /** An item use — records a thrown Ender Pearl for the death watcher. */
    public static void noteItemUse(class_1799 stack) {
        // The gate check comes last, so the cheap item test runs first.
        if (stack != null && stack.method_31574(class_1802.field_8634) && EgoGate.isActive()) {
            EgoDeathWatcher.notePearlThrown();
        }
    }

    public static void onMeleeHit() {
        if (EgoGate.isActive()) EgoTracker.getInstance().onMeleeHit();
    }

    public static void onMeleeMiss() {
        if (EgoGate.isActive()) EgoTracker.getInstance().onMeleeMiss();
    }

    /**
     * Records the cause and killer of the local player's death. Applied when the client sees the
     * death ({@link #applyDeath}) or dropped after {@link #DEATH_CAUSE_VALIDITY_TICKS}.
     */
    public static void onServerSideDeath(class_1657 player, class_1282 source) {
        // Fires for every player death — bind to the local player ourselves.
        if (!EgoGate.appliesTo(player)) return;
        // Uses the same classification as the client path below; whichever runs later overwrites
        // pendingDeath.
        var config = EgocraftClient.getConfigOrDefault();
        var egoCause = EgoDeathWatcher.classify(source, config);
        var killer = EgoDeathWatcher.killerOf(source);
        pendingDeath = new PendingDeath(egoCause,
                killer == null ? null : killer.method_5667(),
                killer == null ? null : killer.method_5477().getString(),
                clientTick);
    }

    public static void onNonPlayerDeath(class_1309 entity) {
        EgoDeathWatcher.noteFinished(entity);
    }

    /**
     * Records a hit on the local player: whether a player dealt it, and the cause/killer facts
     * for any death it may cause.
     */
    public static void onClientDamageObserved(class_1297 victim, class_1282 source) {
        var client = class_310.method_1551();
        // Only hits on the local player count; hits on other entities are ignored.
        if (client == null || client.field_1724 == null || victim != client.field_1724) return;
        if (!EgoGate.isActive()) return;
        // The hit counts as from a player when the source's attacker entity is a player, which
        // covers projectiles they fired as well as direct melee.
        pendingDamage = new PendingDamage(source != null && source.method_5529() instanceof class_1657, clientTick);

        var config = EgocraftClient.getConfigOrDefault();
        var egoCause = EgoDeathWatcher.classify(source, config);
        var killer = EgoDeathWatcher.killerOf(source);
        // Any hit replaces the pending death facts, so the last hit before death sets the cause,
        // as long as it falls inside DEATH_CAUSE_VALIDITY_TICKS.
        pendingDeath = new PendingDeath(egoCause,
                killer == null ? null : killer.method_5667(),
                killer == null ? null : killer.method_5477().getString(),
                clientTick);
    }

    /** A lava totem for the local player. */
    public static void onServerSideLavaTotem(class_1657 player) {
        if (EgoGate.appliesTo(player)) pendingLavaTotem = true;
    }

    /**
     * The custom death line for the local player; {@code null} to keep vanilla's text when the
     * feature is off, inactive, no line was picked, or it's another entity.
     */
    public static class_2561 customDeathMessage(class_1309 entity) {
        // Returning null for any other entity keeps the vanilla message for everyone but the local
        // player.
        if (!(entity instanceof class_1657 player) || !EgoGate.appliesTo(player)) return null;
        var config = EgocraftClient.getConfigOrDefault();
        if (!config.effects.enableCustomDeathMessages) return null;

        var cause = entity.method_6081();
        var egoCause = EgoDeathWatcher.classify(cause, config);
        var killer = EgoDeathWatcher.killerOf(cause);
        String line = EgocraftClient.getDeathMessages().pick(egoCause,
                player.method_5477().getString(), killer == null ? null : killer.method_5477().getString());
        // A null pick means the message pool had no line for this cause, and the vanilla text
        // stays.
        return line == null ? null : class_2561.method_43470(line);
    }

    /**
     * Lowercases the local player's name in a chat message while at rock bottom, if enabled.
     */
    public static class_2561 applyLowercaseName(class_2561 message) {
        var client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return message;
        if (!EgocraftClient.getConfigOrDefault().effects.enableLowercaseName) return message;
        if (!EgoGate.isActive() || !EgoTracker.getInstance().isRockBottom()) return message;
        // The name is read fresh on each call, so it stays current if the display name changes.
        return EgoChatName.lowercase(message, client.field_1724.method_5477().getString());
    }

    // ---- Per-client-tick observations (polling) ----

    private static void onClientTick(class_310 client) {
        // Runs every tick while inactive; endSession returns at once unless a session was loaded.
        if (!EgoGate.isActive()) {
            // Left the game or a non-applicable world: make sure nothing leaks.
            endSession();
            return;
        }

        class_746 player = client.field_1724;
        // The session is loaded lazily on the first active tick, when the player and world both
        // exist.
        if (!sessionLoaded) beginSession(client, player);

        // The tick is advanced before any consumer runs, so kill windows and death freshness are
        // measured against this tick.
        clientTick++;
        EgoDeathWatcher.setClientTick(clientTick);

        // Pending damage is passed on before health is checked, so the tracker sees the hit before
        // a death from that same hit.
        consumeDamage();
        detectHealthChanges(player);
        detectXpLevelChanges(player);
        // Kills are credited before other players' deaths are scanned, because creditKill marks a
        // killed player in observedDead and that stops it being counted again as a third-party
        // death.
        detectKills(client);
        detectOtherPlayerDeaths(client);
        consumeLavaTotem();
        sampleInventoryValue(player);

        EgoTracker.getInstance().tick(isAdmiringSelf(client, player));
        resolveComeUp(client, player);

        EgoStatusEffects.tick();
        EgoAura.tick();
        EgoScreenEffects.tick();
        EgoSounds.tick();
        EgoActionBar.tick();

        // Pre-increment: with an interval of 600, a save fires on every 600th active tick.
        if (++ticksSinceSave >= AUTOSAVE_INTERVAL_TICKS) {
            ticksSinceSave = 0;
            saveSession();
        }
    }

    private static void detectHealthChanges(class_746 player) {
        float health = player.method_6032();
        // Only the alive-to-dead edge counts as a death, so the many ticks spent at 0 health
        // record one death.
        if (health <= 0f && lastHealth > 0f) {
            applyDeath();
        } else if (health < lastHealth) {
            EgoScreenEffects.onPlayerDamaged();
        }
        lastHealth = health;
    }

    /** Consumes the recorded death facts if fresh, falling back to a plain death. */
    private static void applyDeath() {
        PendingDeath death = pendingDeath;
        // The facts are cleared even when stale, so an old cause can never attach to a later
        // death.
        pendingDeath = null;
        // Example: facts recorded at tick 100 are still fresh at tick 140 and stale at tick 141.
        boolean fresh = death != null && clientTick - death.recordedAtTick() <= DEATH_CAUSE_VALIDITY_TICKS;
        if (fresh) {
            EgoTracker.getInstance().onDeath(death.cause(), death.killer(), death.killerName());
        } else {
            EgoTracker.getInstance().onDeath();
        }
    }

    /** Passes a recorded lava totem on to the tracker. */
    private static void consumeLavaTotem() {
        if (!pendingLavaTotem) return;
        pendingLavaTotem = false;
        EgoTracker.getInstance().onLavaTotem();
    }

    /** Passes a recorded hit on to the tracker, with whether a player dealt it. */
    private static void consumeDamage() {
        PendingDamage damage = pendingDamage;
        // The field is read once into a local so a write from another thread between the check and
        // the use cannot be lost to a null.
        if (damage == null) return;
        pendingDamage = null;
        EgoTracker.getInstance().onDamageTaken(damage.fromPlayer());
    }

    /** Samples what you're carrying, throttled, while alive. */
    private static void sampleInventoryValue(class_746 player) {
        if (++ticksSinceInventorySample < INVENTORY_SAMPLE_INTERVAL_TICKS) return;
        ticksSinceInventorySample = 0;
        // Dead players are skipped so that an emptied or dropping inventory doesn't report a value
        // of zero.
        if (player.method_29504() || player.method_6032() <= 0f) return;
        EgoTracker.getInstance().noteInventoryValue(valueOf(player));
    }

    /** What the player is carrying: sum of {@link EgoItemValue} over the inventory. */
    private static float valueOf(class_746 player) {
        float total = 0f;
        var inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_7960()) continue;
            // The registry path is passed without its namespace; EgoItemValue strips a namespace
            // itself anyway.
            total += EgoItemValue.ofStack(class_7923.field_41178
                    .method_10221(stack.method_7909()).method_12832(), stack.method_7947());
        }
        return total;
    }

    private static void detectXpLevelChanges(class_746 player) {
        int level = player.field_7520;
        // The previous and new levels are both reported, so a drop caused by enchanting or death
        // can be told apart from a gain.
        if (level != lastXpLevel) {
            EgoTracker.getInstance().onXpLevelChanged(lastXpLevel, level);
            lastXpLevel = level;
        }
    }

    private static void detectKills(class_310 client) {
        // Without a world, entity ids cannot be resolved; entries stay until a world returns or a
        // session reset clears them.
        if (pendingKills.isEmpty() || client.field_1687 == null) return;

        Iterator<Map.Entry<Integer, Integer>> it = pendingKills.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            // The deadline is inclusive: an entry due at tick 200 is still checked at tick 200.
            if (clientTick > entry.getValue()) {
                it.remove(); // window expired
                continue;
            }
            class_1297 e = client.field_1687.method_8469(entry.getKey());
            if (e == null) {
                // An entity that despawns or unloads before its death is seen gets no credit.
                it.remove(); // despawned or out of sync
            } else if (e instanceof class_1309 living && living.method_29504()) {
                creditKill(living);
                it.remove();
            }
        }
    }

    private static void creditKill(class_1309 victim) {
        if (victim instanceof class_1657 p) {
            observedDead.add(p.method_5667()); // handled — don't count it again as a third-party death
            EgoTracker.getInstance().onPlayerKill(p.method_5667(), p.method_5477().getString());
            return;
        }
        // A player kill returns early above, so noteFinished is called only for non-player
        // victims.
        EgoDeathWatcher.noteFinished(victim);
        if (victim instanceof class_1510) {
            EgoTracker.getInstance().onBossKill(true);
        } else if (victim instanceof class_1528) {
            EgoTracker.getInstance().onBossKill(false);
        } else {
            EgoTracker.getInstance().onKill();
        }
    }

    // ---- Signals forwarded from mixins ----

    public static void onAdvancementCompleted(String path, String frameName) {
        if (EgoGate.isActive()) EgoTracker.getInstance().onAdvancement(
                EgoAdvancementTier.of(path, frameName));
    }

    public static void onAnvilBroken() {
        if (EgoGate.isActive()) EgoTracker.getInstance().onAnvilBroken();
    }

    public static void onAnvilTooExpensive() {
        if (EgoGate.isActive()) EgoTracker.getInstance().onAnvilTooExpensive();
    }

    /** The worth given and received in one villager trade. */
    public static void onVillagerTrade(float givenValue, float receivedValue) {
        if (EgoGate.isActive()) EgoTracker.getInstance().onVillagerTrade(givenValue, receivedValue);
    }

    // Another player who is dead and not yet in observedDead has just died: record it once.
    private static void detectOtherPlayerDeaths(class_310 client) {
        if (client.field_1687 == null) return;
        EgoRivalry rivalry = EgoTracker.getInstance().getRivalry();
        for (var other : client.field_1687.method_18456()) {
            if (other == client.field_1724) continue;
            UUID uuid = other.method_5667();
            if (other.method_29504()) {
                // Set.add returns false when the player is already present, so each death is
                // recorded once until that player is seen alive again.
                if (observedDead.add(uuid)) rivalry.recordThirdPartyDeath(uuid);
            } else {
                observedDead.remove(uuid); // alive again (respawned)
            }
        }
    }

    /**
     * Consumes the come-up notice and, if it should be shown, adds a chat line. It is shown only
     * when enabled and another living player is within the witness radius.
     */
    private static void resolveComeUp(class_310 client, class_746 player) {
        EgoTracker tracker = EgoTracker.getInstance();
        boolean showNotice = EgocraftClient.getConfigOrDefault().effects.enableComeUpNotice
                && isWitnessed(client, player);
        // The notice is consumed even when showNotice is false; the tracker decides what to do
        // with an unshown notice.
        if (!tracker.consumeComeUpNotice(showNotice)) return;
        client.field_1705.method_1743().method_1812(
                class_2561.method_43470(player.method_5477().getString() + " is on the come-up")
                        .method_27692(class_124.field_1065));
    }

    /** Another living player within the witness radius. */
    private static boolean isWitnessed(class_310 client, class_746 player) {
        if (client.field_1687 == null) return false;
        double radius = EgocraftClient.getConfigOrDefault().scoring.comeUpNoticeRadius;
        double radiusSquared = radius * radius;
        for (var other : client.field_1687.method_18456()) {
            if (other == player || other.method_29504()) continue;
            // Distances are compared squared, so there is no square root; a radius of 8 gives a
            // limit of 64.
            if (other.method_5858(player) <= radiusSquared) return true;
        }
        return false;
    }

    /** Admiring yourself: the inventory screen is open while wearing a matching set. */
    private static boolean isAdmiringSelf(class_310 client, class_746 player) {
        if (!(client.field_1755 instanceof class_490)) return false;
        return isWearingMatchingSet(player);
    }

    /**
     * Is the player wearing a full armor set with all four slots the SAME equippable asset?
     */
    private static boolean isWearingMatchingSet(class_746 player) {
        class_5321<class_10394> asset = null;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 piece = player.method_6118(slot);
            // Any empty slot means there is no full set.
            if (piece.method_7960()) return false;
            class_10192 equippable = piece.method_58694(class_9334.field_54196);
            if (equippable == null || equippable.comp_3176().isEmpty()) return false;
            if (asset == null) asset = equippable.comp_3176().get();
            else if (!asset.equals(equippable.comp_3176().get())) return false;
        }
        // All four slots must share one non-empty asset key; trims and enchantments are not
        // compared.
        return asset != null;
    }

    // ---- Skill Issue broadcast (sink wired in register) ----

    private static void broadcast(String text) {
        var client = class_310.method_1551();
        if (client != null && client.method_1562() != null && EgoGate.isActive()
                && EgocraftClient.getConfigOrDefault().effects.enableSkillIssueBroadcast) {
            // The text is sent as an ordinary chat message from the player to the server.
            client.method_1562().method_45729(text);
        }
    }

    // ---- Session lifecycle ----

    private static void beginSession(class_310 client, class_746 player) {
        var server = client.method_1576();
        // A local world is keyed by its integrated server; a remote one by its address, which may
        // be null when there is no server entry.
        if (server != null) {
            sessionSavePath = EgoState.pathFor(server);
        } else {
            sessionSavePath = EgoState.pathForRemote(remoteAddress(client));
        }

        EgoState state = EgoState.load(sessionSavePath);
        // Only the score and kill streak carry over between sessions; every other piece of state
        // is reset below.
        EgoTracker.getInstance().beginSession(state.egoScore, state.killStreak);

        lastHealth = player.method_6032();
        lastXpLevel = player.field_7520;
        pendingKills.clear();
        observedDead.clear();
        pendingDeath = null;
        pendingLavaTotem = false;
        pendingDamage = null;
        ticksSinceInventorySample = 0;
        EgoDeathWatcher.clear();
        // Tick-stamped state was cleared above, so restarting the counter at 0 cannot leave a
        // stale deadline or an age that reads as fresh.
        clientTick = 0;
        ticksSinceSave = 0;

        sessionLoaded = true;
    }

    /** The current server entry's address; {@code null} when there is no server entry. */
    private static String remoteAddress(class_310 client) {
        return client.method_1558() == null ? null : client.method_1558().field_3761;
    }

    private static void saveSession() {
        // A null path means no session was begun, so there is nothing to save to.
        if (sessionSavePath == null) return;
        EgoTracker tracker = EgoTracker.getInstance();
        EgoState.save(sessionSavePath, new EgoState(tracker.getScore(), tracker.getKillStreak()));
    }

    private static void endSession() {
        if (!sessionLoaded) return;
        // The save happens before the reset so the final score is kept.
        saveSession();
        EgoTracker.getInstance().reset();
        EgoStatusEffects.clear();
        EgoScreenEffects.clear();
        EgoSounds.clear();
        EgoActionBar.clear();
        EgoDeathWatcher.clear();
        pendingKills.clear();
        observedDead.clear();
        pendingDeath = null;
        pendingLavaTotem = false;
        pendingDamage = null;
        ticksSinceInventorySample = 0;
        sessionSavePath = null;
        sessionLoaded = false;
    }
}
