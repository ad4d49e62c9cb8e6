package com.lanmerel.egocraft.ego;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Owns the live Ego state plus every calculation that feeds it: tier math, chat detection, kill
 * streaks, PvP chemistry, admiration accrual, idle decay, and life/inventory tracking.
 *
 * <p>A single shared instance is reachable through {@link #getInstance()}; accessor methods
 * ({@link #getScore()}, {@link #getTier()}) hide the representation from callers.</p>
 */
public final class EgoTracker {

    public static final float MAX_SCORE = 100f;
    public static final float MIN_SCORE = 0f;

    /** Ticks in one real-world second — the clock gameplay windows are expressed against. */
    public static final int TICKS_PER_SECOND = 20;
    /** Ticks in one minute of real play; the idle-decay cadence. */
    public static final int TICKS_PER_MINUTE = 60 * TICKS_PER_SECOND;

    /**
     * The shared instance starts from a default EgoConfig until setConfig replaces it.
     */
    private static final EgoTracker INSTANCE = new EgoTracker(new EgoConfig());

    private EgoConfig config;

    private float egoScore;
    private int killStreak;

    // Per-session caps (anti-farming).
    private int admirationTicks;
    private float admirationGainedThisSession;
    private int idleTicks;
    private int idleMinutesCharged;
    private float xpGainedThisSession;

    // Damage-aware combat state.
    /** Tick the local player last took damage; {@link Long#MIN_VALUE} means never this session. */
    private long lastDamagedTick = Long.MIN_VALUE;
    /** Earliest tick another incoming player hit costs more Ego (the PvP-spam cooldown). */
    private long pvpHitChargeableAt;
    private float lastInventoryValue;

    private long ticks;
    private int missStreak;
    /** Once-per-life phrases already used this life. */
    private final Set<String> oncePerLifeUsed = new HashSet<>();

    // Passive chat gain: per-session cap + cooldown.
    private float chatGainedThisSession;
    /** Tick before which chat messages earn no further gain. */
    private long chatGainChargeableAt;
    /** Whether the cooldown allowed chat gain when the current message was first evaluated. */
    private boolean chatGainsAllowed;
    /** Whether the current message produced a positive chat-gain delta — a chargeable beat. */
    private boolean chatGainLanded;

    // Armed windows: tick until which the matching follow-up earns a bonus/penalty.
    /** Armed by the Skill Issue phrase; a death inside the window costs extra. */
    private long skillIssueArmedUntil = -1;
    private long getGoodArmedUntil = -1;
    /** Armed by Lava Totem; a death before expiry takes back {@link #totemGainOwed} twice. */
    private long totemRegretUntil = -1;
    private float totemGainOwed;

    /** Whether the come-up notice already fired this session. */
    private boolean comeUpAnnounced;
    /**
     * Set when a change carries the score across the come-up threshold; consumed later by
     * {@link #consumeComeUpNotice(boolean)}.
     */
    private boolean comeUpPending;

    private final List<ThresholdListener> thresholdListeners = new ArrayList<>();
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private final List<TierListener> tierListeners = new ArrayList<>();

    private EgoRivalry rivalry = new EgoRivalry(16);
    private EgoPhrases phrases = new EgoPhrases(EgoPhrases.defaults());

    /** Where broadcast messages are sent. */
    private BroadcastSink broadcastSink = message -> { };

    private List<String> patternSourceKeywords;
    private List<String> normalizedKeywords = List.of();
    private List<Pattern> cachedPatterns = List.of();

    /**
     * Constructs a tracker against a specific configuration.
     *
     * <p>The shared instance is obtained through {@link #getInstance()}.</p>
     */
    public EgoTracker(EgoConfig config) {
        setConfig(config);
    }

    public static EgoTracker getInstance() {
        return INSTANCE;
    }

    // ─── Configuration ─────────────────────────────────────────────────────────

    public EgoConfig getConfig() {
        return config;
    }

    /** Swaps in a new configuration and rebuilds the rivalry window to its configured size. */
    public void setConfig(EgoConfig config) {
        // Every config swap rebuilds the rivalry and phrase tables, discarding encounter history
        // gathered so far.
        this.config = config != null ? config : new EgoConfig();
        this.rivalry = new EgoRivalry(this.config.general.rivalryHistorySize);
        this.phrases = new EgoPhrases(this.config.phrases);
    }

    /** Replaces where broadcast messages go; {@code null} discards them. */
    public void setBroadcastSink(BroadcastSink broadcastSink) {
        this.broadcastSink = broadcastSink != null ? broadcastSink : message -> { };
    }

    /** The per-session rivalry table. */
    public EgoRivalry getRivalry() {
        return rivalry;
    }

    /** Ticks elapsed this session — the clock the rivalry layer timestamps encounters with. */
    public long getTicks() {
        return ticks;
    }

    // ─── Accessors ─────────────────────────────────────────────────────────────

    public float getScore() {
        return egoScore;
    }

    /** Score as a 0.0–1.0 fraction, the shape the renderer wants. */
    public float getNormalized() {
        // Negative scores are shown as empty. The result reaches 1 only at MAX_SCORE.
        return Math.max(0, egoScore) / MAX_SCORE;
    }

    public int getKillStreak() {
        return killStreak;
    }

    public EgoTier getTier() {
        return EgoTier.of(egoScore);
    }

    public boolean isMainCharacter() {
        return egoScore >= MAX_SCORE;
    }

    public boolean isRockBottom() {
        // Exact equality is used, so with negatives allowed a score below zero is not rock bottom.
        return egoScore == MIN_SCORE;
    }

    // ─── Threshold listeners ───────────────────────────────────────────────────

    /** Notified whenever a configured threshold is crossed, in either direction. */
    @FunctionalInterface
    public interface ThresholdListener {
        void onThresholdCrossed(float threshold, boolean rising, float newScore);
    }

    public void addThresholdListener(ThresholdListener listener) {
        thresholdListeners.add(listener);
    }

    /** Notified on every score change, with why it happened. */
    @FunctionalInterface
    public interface ChangeListener {
        void onEgoChanged(float delta, EgoReason reason, float oldScore, float newScore);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    /** Notified when a change moves the score across an {@link EgoTier} boundary, with the direction. */
    @FunctionalInterface
    public interface TierListener {
        void onTierChanged(EgoTier oldTier, EgoTier newTier, boolean rising);
    }

    public void addTierListener(TierListener listener) {
        tierListeners.add(listener);
    }

    /** Receives broadcast messages. */
    @FunctionalInterface
    public interface BroadcastSink {
        void broadcast(String message);
    }

    /** Why a score change happened. */
    public enum EgoReason {
        KILL,
        DEATH,
        BRAG,
        PHRASE,
        RATIO,
        CLAPBACK,
        RIVALRY,
        MISS_STREAK,
        SKILL_ISSUE,
        KARMA,
        GG_LOSS,
        TOTEM,
        TOTEM_REGRET,
        ADMIRATION,
        XP,
        IDLE_DECAY,
        COMMAND,
        PVP_HIT,
        VOLATILITY,
        ANVIL,
        BAD_TRADE,
        BOSS_KILL,
        ADVANCEMENT,
        CLEAN_KILL
    }

    // ─── Inventory-value input ─────────────────────────────────────────────────

    /**
     * Records the inventory's total valuation estimate — the death-price bonus reads the latest
     * sample. Negative values are floored at zero.
     */
    public void noteInventoryValue(float inventoryValue) {
        this.lastInventoryValue = Math.max(0f, inventoryValue);
    }

    /** The most recent inventory-valuation sample (0 before any sample). */
    public float getInventoryValue() {
        return lastInventoryValue;
    }

    // ─── Lifecycle / deltas ────────────────────────────────────────────────────

    /**
     * Starts a new tracking session seeded with persisted values.
     *
     * @param restoredEgo        ego score to resume at; clamped to the legal range
     * @param restoredKillStreak kill streak to resume at; floored at zero
     */
    public void beginSession(float restoredEgo, int restoredKillStreak) {
        this.egoScore = clampScore(restoredEgo);
        // A negative restored streak becomes 0. The rivalry table is cleared, but the listeners
        // stay registered.
        this.killStreak = Math.max(0, restoredKillStreak);
        this.admirationTicks = 0;
        this.admirationGainedThisSession = 0f;
        this.xpGainedThisSession = 0f;
        this.chatGainedThisSession = 0f;
        this.chatGainChargeableAt = 0;
        this.chatGainsAllowed = false;
        this.chatGainLanded = false;
        this.idleTicks = 0;
        this.idleMinutesCharged = 0;
        this.ticks = 0;
        this.missStreak = 0;
        this.lastDamagedTick = Long.MIN_VALUE;
        this.pvpHitChargeableAt = 0;
        this.lastInventoryValue = 0f;
        this.oncePerLifeUsed.clear();
        this.skillIssueArmedUntil = -1;
        this.getGoodArmedUntil = -1;
        this.totemRegretUntil = -1;
        this.totemGainOwed = 0f;
        this.comeUpAnnounced = false;
        this.comeUpPending = false;
        this.rivalry.clear();
    }

    public void reset() {
        beginSession(0f, 0);
    }

    /**
     * A kill: grows the streak (unbounded) and adds the streak-weighted kill gain.
     *
     * <p>The gain decays by {@code softCap / streak} once the streak passes
     * {@code scoring.killStreakSoftCap}. An undamaged kill earns the clean-kill bonus on top.</p>
     */
    public void onKill() {
        killStreak++;
        final int softCap = config.scoring.killStreakSoftCap;
        // With softCap 5, streaks 1 to 5 pay in full. At streak 10 the multiplier is 5/10 = 0.5,
        // so killPoints 4 pays 2. If softCap is 0 or below, every kill takes the decaying branch.
        final float multiplier = killStreak <= softCap ? 1f : (float) softCap / killStreak;
        applyDelta(config.scoring.killPoints * multiplier, EgoReason.KILL);
        if (isUndamagedRecently()) {
            applyDelta(config.scoring.cleanKillBonus, EgoReason.CLEAN_KILL); // Untouchable
        }
        markActive();
    }

    /**
     * A boss kill: grows the streak and applies the boss bonus.
     *
     * @param dragon {@code true} for the Ender Dragon; {@code false} for the Wither
     */
    public void onBossKill(boolean dragon) {
        killStreak++;
        // Boss kills grow the streak but skip the soft-cap scaling and the clean-kill bonus.
        applyDelta(dragon ? config.scoring.enderDragonKillGain : config.scoring.witherKillGain,
                EgoReason.BOSS_KILL);
        markActive();
    }

    /** An advancement awarded at the given tier. */
    public void onAdvancement(EgoAdvancementTier tier) {
        if (tier == null) {
            return;
        }
        applyDelta(tier.gain(config), EgoReason.ADVANCEMENT);
        markActive();
    }

    /**
     * A player kill: records the encounter, scores the kill, and applies the clapback bonus when
     * the victim spoke within the clapback window.
     *
     * <p>The clapback check reads the history <em>before</em> this kill is recorded.</p>
     */
    public void onPlayerKill(UUID victim, String victimName) {
        // The clapback check must run before recordLocalKill, because recording this kill changes
        // the history that spokeWithin reads. Keep this order when adding other checks here.
        final boolean clapback = victim != null
                && rivalry.spokeWithin(victim, ticks, config.scoring.clapbackWindowSeconds * (long) TICKS_PER_SECOND);
        rivalry.recordLocalKill(victim, victimName, ticks);
        onKill();
        if (clapback) {
            applyDelta(config.scoring.clapbackBonus, EgoReason.CLAPBACK);
        }
    }

    /**
     * The local player died to an unattributed cause.
     *
     * <p>Prefer the attributed overload; this variant applies the {@code OTHER} multiplier.</p>
     */
    public void onDeath() {
        onDeath(EgoDeathCause.OTHER, null, null);
    }

    /**
     * The local player died to a classified cause.
     *
     * <p>Loss = {@code deathPoints} × the cause multiplier, plus the inventory-value bonus,
     * ×{@code getGoodKarmaMultiplier} when Get Good is armed and the cause is another player.</p>
     *
     * @param killer identity of the killing player for rivalry chemistry, or {@code null}
     * @param killerName display name of the killer, or {@code null}
     */
    public void onDeath(EgoDeathCause cause, UUID killer, String killerName) {
        final EgoDeathCause resolved = cause != null ? cause : EgoDeathCause.OTHER;
        float loss = config.scoring.deathPoints * resolved.multiplier(config);
        loss += config.scoring.deathInventoryValueBonusMax
                * EgoItemValue.deathValueFraction(lastInventoryValue, config.scoring.deathInventoryValueFullAt);
        // The window is inclusive of its end tick. The -1 sentinel never matches because ticks
        // starts at 0, so karma needs an armed Get Good plus a PLAYER cause.
        final boolean karma = getGoodArmedUntil >= ticks && resolved == EgoDeathCause.PLAYER;
        if (karma) {
            loss *= config.scoring.getGoodKarmaMultiplier;
        }
        // The streak resets before the loss is applied, so change listeners already see the zeroed
        // streak.
        killStreak = 0;
        applyDelta(-loss, karma ? EgoReason.KARMA : EgoReason.DEATH);
        // Skill Issue: any death inside the armed window costs extra and is broadcast.
        if (skillIssueArmedUntil >= ticks) {
            applyDelta(-config.scoring.skillIssueDeathPenalty, EgoReason.SKILL_ISSUE);
            broadcastSink.broadcast(config.scoring.skillIssueBroadcast);
        }
        // Lava Totem collapses: every gained point comes back out, twice.
        if (totemRegretUntil >= ticks && totemGainOwed > 0) {
            // The gain is taken back twice. With lavaTotemGain 5, a death inside the window costs
            // 10 on top of the normal death loss. The result is still clamped, so the real drop
            // can be smaller.
            applyDelta(-totemGainOwed * 2f, EgoReason.TOTEM_REGRET);
        }
        // Only player kills carry a killer into the rivalry history.
        if (resolved == EgoDeathCause.PLAYER) {
            rivalry.recordLocalDeath(killer, killerName, ticks);
            chargeRivalry();
        } else {
            rivalry.recordLocalDeath(null, null, ticks);
        }
        // Per-life state resets with the death.
        oncePerLifeUsed.clear();
        missStreak = 0;
        skillIssueArmedUntil = -1;
        getGoodArmedUntil = -1;
        totemRegretUntil = -1;
        totemGainOwed = 0f;
        lastDamagedTick = Long.MIN_VALUE;
        pvpHitChargeableAt = 0;
        markActive();
    }

    /**
     * Records that the local player just took damage — the Untouchable window only ever closes by
     * this path. PvP hits cost unless inside the cooldown. Being hit at or above the volatility
     * ceiling costs a fraction of the maximum score.
     */
    public void onDamageTaken(boolean attackerIsPlayer) {
        lastDamagedTick = ticks;
        if (attackerIsPlayer && ticks >= pvpHitChargeableAt) {
            // The cooldown is measured from the charged hit. Hits taken inside it update
            // lastDamagedTick but cost nothing and do not extend the cooldown.
            pvpHitChargeableAt = ticks + config.scoring.pvpDamageTakenCooldownTicks;
            applyDelta(-config.scoring.pvpDamageTakenLoss, EgoReason.PVP_HIT);
        }
        // This runs after the PvP charge. A PvP hit that already pulled the score under
        // volatilityCeiling skips the volatility loss on the same hit.
        if (egoScore >= config.scoring.volatilityCeiling) {
            applyDelta(-MAX_SCORE * config.scoring.volatilityLossFraction, EgoReason.VOLATILITY);
        }
    }

    /**
     * Whether the player has gone longer than {@code scoring.cleanKillWindowSeconds} without
     * taking damage — the Untouchable condition. Never damaged this session counts as untouched.
     */
    public boolean isUndamagedRecently() {
        // Long.MIN_VALUE is checked first because ticks - Long.MIN_VALUE would overflow.
        if (lastDamagedTick == Long.MIN_VALUE) {
            return true;
        }
        long windowTicks = config.scoring.cleanKillWindowSeconds * (long) TICKS_PER_SECOND;
        // The comparison is strict. With cleanKillWindowSeconds 3 (60 ticks), a kill exactly 60
        // ticks after the last hit is not clean, and one at 61 ticks is.
        return ticks - lastDamagedTick > windowTicks;
    }

    /** An anvil repair destroyed an item — flat Ego loss. */
    public void onAnvilBroken() {
        applyDelta(-config.scoring.anvilBreakLoss, EgoReason.ANVIL);
        markActive();
    }

    /** An anvil job was refused for being too expensive — flat Ego loss. */
    public void onAnvilTooExpensive() {
        applyDelta(-config.scoring.anvilTooExpensiveLoss, EgoReason.ANVIL);
        markActive();
    }

    /**
     * A villager trade completed, scored by how bad the deal was
     * ({@link EgoItemValue#tradeBadness}) — only bad deals cost, on a sliding scale between the
     * configured minimum and maximum loss. Any trade counts as activity for the idle-decay timer.
     */
    public void onVillagerTrade(float givenValue, float receivedValue) {
        // Activity is marked before the badness check, so even fair trades reset idle decay.
        markActive();
        final float badness = EgoItemValue.tradeBadness(
                givenValue, receivedValue, config.scoring.badTradeRatioThreshold);
        if (badness <= 0) {
            return;
        }
        final float loss = config.scoring.badTradeLossMin
                + (config.scoring.badTradeLossMax - config.scoring.badTradeLossMin) * badness;
        applyDelta(-loss, EgoReason.BAD_TRADE);
    }

    /**
     * Charges the rivalry tax: repeated consecutive deaths to the same killer cost Ego. Fires from
     * the second consecutive death on, growing by {@code rivalryEscalationPerRepeat} for each
     * further repeat.
     */
    private void chargeRivalry() {
        final int run = rivalry.consecutiveDeathsToSameKiller();
        if (run < 2) {
            return;
        }
        final float penalty = config.scoring.rivalryBasePenalty
                + config.scoring.rivalryEscalationPerRepeat * (run - 2);
        applyDelta(-penalty, EgoReason.RIVALRY);
    }

    /** A melee swing connected — resets the miss streak. */
    public void onMeleeHit() {
        missStreak = 0;
    }

    /** A melee swing whiffed; the configured streak length of consecutive whiffs costs Ego. */
    public void onMeleeMiss() {
        missStreak++;
        if (missStreak >= config.scoring.missStreakLength) {
            // The streak resets when charged, so each further full run of misses is charged again
            // rather than every miss after the first run.
            missStreak = 0;
            applyDelta(-config.scoring.missStreakPenalty, EgoReason.MISS_STREAK);
        }
    }

    /**
     * A Lava Totem: pays out up front and arms the regret window — a death inside it takes the
     * gain back twice.
     */
    public void onLavaTotem() {
        final float gain = config.scoring.lavaTotemGain;
        if (gain <= 0) {
            return;
        }
        applyDelta(gain, EgoReason.TOTEM);
        // Only the latest totem's gain is owed. A second totem overwrites the amount and restarts
        // the window instead of adding to it.
        totemGainOwed = gain;
        totemRegretUntil = ticks + config.scoring.lavaTotemRegretSeconds * (long) TICKS_PER_SECOND;
    }

    // ─── Chat ──────────────────────────────────────────────────────────────────

    /**
     * Scores one chat message: brag keywords and catalog phrases.
     *
     * @return the net score change the message caused
     */
    public float onChatMessage(String message) {
        // Even blank messages count as activity for idle decay.
        markActive();
        if (message == null || message.isBlank()) {
            return 0f;
        }
        final float before = egoScore;
        // The cooldown is sampled once per message. Every brag and phrase gain inside one message
        // sees the same answer, and the cooldown only restarts after the whole message is scored.
        chatGainsAllowed = ticks >= chatGainChargeableAt;
        chatGainLanded = false;
        final int matches = countBragMatches(message);
        if (matches > 0) {
            applyChatDelta(config.scoring.bragPointsPerKeyword * matches, EgoReason.BRAG);
        }
        for (EgoPhrases.Match match : phrases.match(message)) {
            applyPhrase(match, message);
        }
        // The cooldown starts only when some gain actually landed. Losses, zero-grant gains and
        // cap-blocked gains leave the next message free to earn.
        if (chatGainLanded) {
            chatGainChargeableAt = ticks + config.scoring.chatGainCooldownSeconds * (long) TICKS_PER_SECOND;
        }
        // The result is the actual score movement after clamping, caps and the cooldown, not the
        // sum of the configured amounts.
        return egoScore - before;
    }

    /**
     * Applies a chat-driven delta. Losses always apply; gains only while the cooldown allows and
     * up to the per-session chat cap.
     *
     * @return the delta actually applied
     */
    private float applyChatDelta(float delta, EgoReason reason) {
        if (delta <= 0) {
            applyDelta(delta, reason);
            return delta;
        }
        if (!chatGainsAllowed) {
            return 0f;
        }
        // The cap is shared by all chat reasons. With chatSessionCap 10 and 8 already gained, a
        // 5-point gain grants 2, and later gains grant 0.
        final float remaining = config.scoring.chatSessionCap - chatGainedThisSession;
        if (remaining <= 0) {
            return 0f;
        }
        final float granted = Math.min(delta, remaining);
        chatGainedThisSession += granted;
        chatGainLanded = true;
        applyDelta(granted, reason);
        return granted;
    }

    private void applyPhrase(EgoPhrases.Match match, String message) {
        final EgoConfig.Scoring s = config.scoring;
        switch (match.effect()) {
            case SMALL_GAIN:
                applyChatDelta(s.phraseGainSmall, EgoReason.PHRASE);
                break;
            case SMALL_LOSS:
                applyChatDelta(-s.phraseLossSmall, EgoReason.PHRASE);
                break;
            case ONCE_PER_LIFE_GAIN:
                // Only marked as used once the gain actually landed.
                if (!oncePerLifeUsed.contains(match.phrase())
                        && applyChatDelta(s.phraseGainOncePerLife, EgoReason.PHRASE) > 0) {
                    oncePerLifeUsed.add(match.phrase());
                }
                break;
            case L_RATIO:
                if (isWinning()) {
                    applyChatDelta(s.lRatioWinGain, EgoReason.RATIO);
                } else {
                    applyChatDelta(-s.ratioBackfirePenalty, EgoReason.RATIO);
                }
                break;
            case RATIO: {
                // Backfires when the targeted player is on a longer streak than ours.
                final Optional<UUID> target = rivalry.resolveTarget(message);
                // An unresolved target counts as streak 0, so the ratio lands unless our own
                // streak is also beaten.
                final int theirStreak = target.map(rivalry::observedStreakOf).orElse(0);
                if (theirStreak > killStreak) {
                    applyChatDelta(-s.ratioBackfirePenalty, EgoReason.RATIO);
                } else {
                    applyChatDelta(s.ratioLandedGain, EgoReason.RATIO);
                }
                break;
            }
            case SKILL_ISSUE:
                skillIssueArmedUntil = ticks + s.skillIssueWindowSeconds * (long) TICKS_PER_SECOND;
                break;
            case GET_GOOD:
                getGoodArmedUntil = ticks + s.getGoodKarmaWindowSeconds * (long) TICKS_PER_SECOND;
                break;
            case GG:
                if (justLostAFight()) {
                    applyChatDelta(-s.ggLoserPenalty, EgoReason.GG_LOSS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Whether the local player is ahead: with no encounter yet, any kill streak counts; otherwise
     * out-streaking the last opponent or having won the last encounter.
     */
    public boolean isWinning() {
        final Optional<EgoRivalry.Encounter> last = rivalry.lastEncounter();
        if (last.isEmpty()) {
            return killStreak > 0;
        }
        final EgoRivalry.Encounter encounter = last.get();
        if (encounter.opponent() != null && killStreak > rivalry.observedStreakOf(encounter.opponent())) {
            return true;
        }
        return encounter.localWon();
    }

    /** Whether the last encounter was a loss to a known player within the GG window. */
    private boolean justLostAFight() {
        // Unknown-opponent losses never count. The window is inclusive, so with
        // ggLoserWindowSeconds 10, a GG sent 200 ticks after the loss still costs.
        return rivalry.lastEncounter()
                .filter(encounter -> !encounter.localWon())
                .filter(encounter -> encounter.opponent() != null)
                .filter(encounter -> ticks - encounter.tick()
                        <= config.scoring.ggLoserWindowSeconds * (long) TICKS_PER_SECOND)
                .isPresent();
    }

    /**
     * Consumes a pending come-up crossing. Returns {@code true} at most once per session, and only
     * when the crossing was witnessed; an unwitnessed crossing is dropped.
     *
     * @param rendered whether the crossing was witnessed
     * @return whether the come-up notice should be shown now
     */
    public boolean consumeComeUpNotice(boolean rendered) {
        if (!comeUpPending) {
            return false;
        }
        comeUpPending = false;
        // The pending flag is cleared either way, so an unwitnessed crossing is lost. Another
        // notice needs a fresh crossing from below the threshold, which applyScore records only
        // before the first announcement.
        if (rendered && !comeUpAnnounced) {
            comeUpAnnounced = true;
            return true;
        }
        return false;
    }

    /**
     * Counts brag-keyword matches in a message, as whole words, case-insensitively. Either every
     * occurrence or each distinct keyword once counts, per config; capped per message.
     */
    int countBragMatches(String message) {
        refreshKeywordPatterns();
        final String haystack = message.toLowerCase(Locale.ROOT);
        int total = 0;
        final Set<String> seen = new LinkedHashSet<>();
        // cachedPatterns and normalizedKeywords are filled in lockstep and skip the same blank
        // entries, so index i refers to the same keyword in both lists.
        for (int i = 0; i < cachedPatterns.size(); i++) {
            final Matcher matcher = cachedPatterns.get(i).matcher(haystack);
            int occurrences = 0;
            while (matcher.find()) {
                occurrences++;
            }
            if (occurrences == 0) {
                continue;
            }
            if (config.scoring.bragCountsDistinctKeywordsOnly) {
                // Distinct counting uses the normalized text. Keywords listed twice, or differing
                // only by case or surrounding spaces, count once.
                if (seen.add(normalizedKeywords.get(i))) {
                    total++;
                }
            } else {
                // With this setting, duplicate entries in the keyword list each count every
                // occurrence.
                total += occurrences;
            }
        }
        // The cap applies after counting. With bragMaxKeywordsPerMessage 3, five matches score as
        // 3.
        return Math.min(total, config.scoring.bragMaxKeywordsPerMessage);
    }

    /** Recompiles the keyword patterns when the configured keyword list has changed. */
    private void refreshKeywordPatterns() {
        final List<String> keywords = config.scoring.bragKeywords;
        // patternSourceKeywords starts null, so the first call always compiles. After that, any
        // change in the list's contents triggers a rebuild.
        if (keywords.equals(patternSourceKeywords)) {
            return;
        }
        final List<String> normalized = new ArrayList<>(keywords.size());
        final List<Pattern> compiled = new ArrayList<>(keywords.size());
        for (String keyword : keywords) {
            final String trimmed = keyword.trim().toLowerCase(Locale.ROOT);
            if (trimmed.isEmpty()) {
                continue;
            }
            normalized.add(trimmed);
            // Lookarounds are used instead of \b so keywords that begin or end with a non-word
            // character still match only as standalone tokens. Pattern.quote makes regex
            // characters in keywords literal.
            compiled.add(Pattern.compile("(?<!\\w)" + Pattern.quote(trimmed) + "(?!\\w)"));
        }
        // A copy is kept, so later edits to the config list compare unequal and trigger a
        // recompile.
        patternSourceKeywords = new ArrayList<>(keywords);
        normalizedKeywords = normalized;
        cachedPatterns = compiled;
    }

    // ─── Ticking ───────────────────────────────────────────────────────────────

    /** Advances the session clock by one tick and runs admiration and idle decay. */
    public void tick(boolean admiring) {
        // The clock advances before admiration and decay run, so windows armed this tick are
        // measured from the new value.
        ticks++;
        tickAdmiration(admiring);
        tickIdleDecay();
    }

    /** Pays admiration points once per uninterrupted interval, up to the session cap. */
    private void tickAdmiration(boolean admiring) {
        if (!admiring) {
            admirationTicks = 0;
            return;
        }
        admirationTicks++;
        // With admirationIntervalSeconds 5, a payment needs 100 consecutive admiring ticks. Any
        // non-admiring tick restarts the count.
        final int interval = config.scoring.admirationIntervalSeconds * TICKS_PER_SECOND;
        if (admirationTicks < interval) {
            return;
        }
        admirationTicks = 0;
        final float remaining = config.scoring.admirationSessionCap - admirationGainedThisSession;
        if (remaining <= 0) {
            return;
        }
        // The last payment is trimmed to the remaining cap. With cap 10, 9 gained and 2 points per
        // payment, it pays 1.
        final float gain = Math.min(config.scoring.admirationPoints, remaining);
        admirationGainedThisSession += gain;
        applyDelta(gain, EgoReason.ADMIRATION);
    }

    /** Drains Ego once per idle minute, accelerating with each further idle minute up to a maximum. */
    private void tickIdleDecay() {
        idleTicks++;
        if (idleTicks < TICKS_PER_MINUTE) {
            return;
        }
        idleTicks = 0;
        // The rate uses the minutes charged before this one. With base 1 and acceleration 0.5, the
        // third idle minute costs 1 + 0.5 × 2 = 2, then the cost is limited by
        // idleDecayMaxPerMinute.
        final float rate = config.scoring.idleDecayPerMinute
                + config.scoring.idleDecayAccelerationPerMinute * idleMinutesCharged;
        idleMinutesCharged++;
        applyDelta(-Math.min(rate, config.scoring.idleDecayMaxPerMinute), EgoReason.IDLE_DECAY);
    }

    private void markActive() {
        idleTicks = 0;
        idleMinutesCharged = 0;
    }

    // ─── XP ────────────────────────────────────────────────────────────────────

    /**
     * Pays for gained XP levels; levels past the soft cap pay at a reduced rate, and the total is
     * limited by the per-session XP cap.
     */
    public void onXpLevelChanged(int oldLevel, int newLevel) {
        if (newLevel <= oldLevel) {
            return;
        }
        float gained = 0f;
        // With a soft cap of 30 and a multiplier of 0.5, going from level 29 to 32 pays level 30
        // in full and levels 31 and 32 at half.
        for (int level = oldLevel + 1; level <= newLevel; level++) {
            float perLevel = config.scoring.xpPointsPerLevel;
            if (level > config.scoring.xpSoftCapLevel) {
                perLevel *= config.scoring.xpSoftCapMultiplier;
            }
            gained += perLevel;
        }
        // The cap applies to the summed gain. Once the cap is spent, level-ups pay nothing for the
        // rest of the session.
        final float remaining = config.scoring.xpSessionCap - xpGainedThisSession;
        if (remaining <= 0) {
            return;
        }
        gained = Math.min(gained, remaining);
        xpGainedThisSession += gained;
        applyDelta(gained, EgoReason.XP);
    }

    // ─── Score mutation ────────────────────────────────────────────────────────

    public void setScore(float value) {
        applyScore(clampScore(value), EgoReason.COMMAND);
    }

    public void addScore(float delta) {
        applyDelta(delta, EgoReason.COMMAND);
    }

    private void applyDelta(float delta, EgoReason reason) {
        if (delta == 0) {
            return;
        }
        // Clamping happens before applyScore. A delta pushing past a bound may move the score less
        // than asked, or not at all, and then listeners are not told.
        applyScore(clampScore(egoScore + delta), reason);
    }

    /** Stores the new score and, if it changed, notifies come-up, threshold, tier and change listeners. */
    private void applyScore(float next, EgoReason reason) {
        final float previous = egoScore;
        // The score is stored before the equality check, so a NaN or unchanged value still lands
        // silently.
        egoScore = next;
        if (previous == next) {
            return;
        }
        final float comeUp = config.scoring.comeUpThreshold;
        // The come-up check only arms once per session, after the first announcement. A score
        // already at or above the threshold on restore never arms it.
        if (!comeUpAnnounced && previous < comeUp && next >= comeUp) {
            comeUpPending = true;
        }
        fireThresholdCrossings(previous, next);
        fireTierChange(previous, next);
        for (ChangeListener listener : changeListeners) {
            listener.onEgoChanged(next - previous, reason, previous, next);
        }
    }

    private void fireTierChange(float previous, float next) {
        if (tierListeners.isEmpty()) {
            return;
        }
        final EgoTier before = EgoTier.of(previous);
        final EgoTier after = EgoTier.of(next);
        if (before == after) {
            return;
        }
        // Direction comes from the raw scores, not from tier order.
        final boolean rising = next > previous;
        for (TierListener listener : tierListeners) {
            listener.onTierChanged(before, after, rising);
        }
    }

    private void fireThresholdCrossings(float previous, float next) {
        if (thresholdListeners.isEmpty()) {
            return;
        }
        final boolean rising = next > previous;
        for (float t : config.thresholds) {
            // Crossings are inclusive of the threshold when rising and exclusive when falling.
            // Going from 49 to 50 crosses 50 upward, and going from 50 to 49.9 crosses it
            // downward. One large jump can fire several thresholds.
            final boolean crossed = rising ? previous < t && next >= t : previous >= t && next < t;
            if (!crossed) {
                continue;
            }
            for (ThresholdListener listener : thresholdListeners) {
                listener.onThresholdCrossed(t, rising, next);
            }
        }
    }

    /**
     * Clamps a score to the legal range: the configured minimum (or zero when negatives are off)
     * up to {@link #MAX_SCORE}. NaN becomes zero.
     */
    public float clampScore(float value) {
        if (Float.isNaN(value)) {
            return 0f;
        }
        // minScore is honoured only when allowNegative is set. Otherwise the floor is 0 regardless
        // of minScore.
        final float floor = config.general.allowNegative ? config.general.minScore : 0f;
        return Math.max(floor, Math.min(MAX_SCORE, value));
    }

}
