package com.lanmerel.egocraft.ego;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of the config tree. Every tunable used by EGOcraft lives in one of
 * these sections.
 */
public class EgoConfig {

    /** Schema version that {@link #migrate(int)} brings older files up to. */
    public static final int CURRENT_VERSION = 4;

    /** Version recorded in the file as last loaded (older than {@link #CURRENT_VERSION} = not yet migrated). */
    public int configVersion;

    /**
     * A loaded file may leave any of these null. ensureSections restores them before use.
     */
    public General general = new General();
    public Scoring scoring = new Scoring();
    public Effects effects = new Effects();
    public Sounds sounds = new Sounds();
    /** Ego values (0-100) at which a threshold-crossing sound fires. */
    public List<Float> thresholds = new ArrayList<>(Arrays.asList(
            25.0f, 50.0f, 75.0f, 90.0f));
    /** Phrase ids -> effects, seeded with the defaults. */
    public Map<String, EgoPhrases.Effect> phrases = new LinkedHashMap<>(EgoPhrases.defaults());

    /** Global master switches and the rules of the system itself. */
    public static class General {
        /** Whether the mod is active in multiplayer. */
        public boolean activeInMultiplayer = true;
        /** When false, ego can never drop below zero. */
        public boolean allowNegative = true;
        /** Lowest ego value allowed once negative scores are enabled. */
        public float minScore = -25.0f;
        /** How many recent encounters the rivalry log keeps. */
        public int rivalryHistorySize = 16;
    }

    /** Every number the system adds to or subtracts from a player's ego. */
    public static class Scoring {
        /** Words in chat that count as brags. */
        public List<String> bragKeywords = new ArrayList<>(Arrays.asList(
                "ez", "easy", "noob", "nub", "trash", "gg", "rekt", "get good",
                "git gud", "skill issue", "diff", "clapped", "washed", "bot",
                "ez game", "easy game", "newb", "bots", "gitgud", "get rekt", "wrecked",
                "no diff", "hard diff", "gapped", "ratioed", "garbage", "dogwater",
                "dog water", "free kill", "freekill", "farmed", "cooked", "owned",
                "destroyed", "demolished", "outplayed", "deleted", "one tap", "onetap",
                "cope", "seethe", "mald", "malding", "stay mad", "salty", "hardstuck",
                "sheesh", "gigachad", "goated", "insane", "nasty", "filthy", "bozo",
                "clown", "scrub", "casual", "npc", "bum", "pack it up", "packed up"));

        /** Ego gained for a kill. */
        public float killPoints = 2.0f;
        /** Kill streak length after which further streak kills are worth less. */
        public int killStreakSoftCap = 5;
        /** Ego lost on death. */
        public float deathPoints = 18.0f;
        /** Maximum extra loss for dying with a valuable inventory. */
        public float deathInventoryValueBonusMax = 7.0f;
        /** Inventory value at which the full inventory-value bonus applies. */
        public float deathInventoryValueFullAt = 400.0f;
        /** Ego lost when taking PvP damage. */
        public float pvpDamageTakenLoss = 3.0f;
        /** Minimum ticks between damage-based losses. */
        public int pvpDamageTakenCooldownTicks = 10;

        /** Ego per brag keyword found in a message. */
        public float bragPointsPerKeyword = 4.0f;
        /**
         * When true, repeating the same keyword in one message scores once,
         * so "ez ez ez" is worth the same as a single "ez".
         */
        public boolean bragCountsDistinctKeywordsOnly = true;
        /** Maximum keywords counted per message. */
        public int bragMaxKeywordsPerMessage = 2;
        /** Session cap on ego gained from chat. */
        public float chatSessionCap = 40.0f;
        /** At most one brag reward per this many seconds. */
        public int chatGainCooldownSeconds = 8;

        /** Seconds of admiring a matching armor set between gains. */
        public int admirationIntervalSeconds = 10;
        /** Ego gained per admiration tick. */
        public float admirationPoints = 1.0f;
        /** Session cap on admiration gains. */
        public float admirationSessionCap = 10.0f;

        /** Ego lost per idle minute. */
        public float idleDecayPerMinute = 0.5f;

        /**
         * sanitize keeps this at 0 or above.
         */
        public float idleDecayAccelerationPerMinute = 0.5f;
        /**
         * sanitize raises this to at least idleDecayPerMinute.
         */
        public float idleDecayMaxPerMinute = 3.0f;

        /** Ego per experience level gained. */
        public float xpPointsPerLevel = 1.5f;
        /** Each level gained past this one counts for only the soft-cap multiplier's share. */
        public int xpSoftCapLevel = 30;
        /** Fraction counted for levels past the soft cap. */
        public float xpSoftCapMultiplier = 0.5f;
        /** Session cap on XP-derived ego. */
        public float xpSessionCap = 30.0f;

        /** Smallest phrase reward. */
        public float phraseGainSmall = 2.0f;

        /** Phrase reward that can be earned once per life. */
        public float phraseGainOncePerLife = 3.0f;
        public float phraseLossSmall = 2.5f;

        public float lRatioWinGain = 5.0f;
        public float ratioBackfirePenalty = 6.0f;
        public float ratioLandedGain = 3.0f;

        public float skillIssueDeathPenalty = 12.0f;
        /** Seconds to pair a callout with the actual death. */
        public int skillIssueWindowSeconds = 15;
        public float getGoodKarmaMultiplier = 2.0f;
        public int getGoodKarmaWindowSeconds = 10;
        /** Message broadcast for a skill-issue death. */
        public String skillIssueBroadcast = "skill issue, apparently";

        public float ggLoserPenalty = 4.0f;
        public int ggLoserWindowSeconds = 20;

        public float clapbackBonus = 4.0f;
        public int clapbackWindowSeconds = 5;

        public int missStreakLength = 3;
        public float missStreakPenalty = 5.0f;

        public float rivalryBasePenalty = 3.0f;
        /** Additional penalty for each repeat in the rivalry history. */
        public float rivalryEscalationPerRepeat = 3.0f;

        /**
         * Fall-death loss is multiplied by this: falling to your death is
         * embarrassing.
         */
        public float fallShameMultiplier = 1.6f;

        public float selfYeetMultiplier = 1.75f;
        public int selfYeetWindowSeconds = 12;

        public float environmentalMultiplier = 2.6f;
        public float ownExplosiveMultiplier = 2.5f;

        public float grudgeMobMultiplier = 2.0f;
        public int grudgeDisengageSeconds = 5;
        public int grudgeMemorySeconds = 60;

        public float lavaTotemGain = 15.0f;
        public int lavaTotemRegretSeconds = 30;

        public float comeUpThreshold = 50.0f;
        public float comeUpNoticeRadius = 32.0f;

        /** Loss when an anvil breaks. */
        public float anvilBreakLoss = 12.0f;
        /** Loss when an anvil operation is too expensive. */
        public float anvilTooExpensiveLoss = 4.0f;

        /** Villager trade penalty range and the value ratio that triggers it. */
        public float badTradeLossMin = 4.0f;
        public float badTradeLossMax = 10.0f;
        public float badTradeRatioThreshold = 0.75f;

        /** Gains for killing the bosses. */
        public float enderDragonKillGain = 45.0f;
        public float witherKillGain = 30.0f;

        /** Advancement gains by frame type. */
        public float advancementGainTask = 3.0f;
        public float advancementGainGoal = 8.0f;
        public float advancementGainMilestone = 15.0f;
        public float advancementGainChallenge = 25.0f;

        public float cleanKillBonus = 4.0f;
        public int cleanKillWindowSeconds = 8;

        public float volatilityCeiling = 90.0f;
        public float volatilityLossFraction = 0.15f;
    }

    /** Everything the player can see, hear or feel through the UI. */
    public static class Effects {
        public boolean enableHudShrink = true;
        public boolean enableFovDistortion = true;
        public boolean enableCritReduction = true;
        public boolean enableAura = true;
        public boolean enableScreenEffects = true;
        public boolean enableThresholdSounds = true;

        public boolean enableSplashRebrand = true;

        public boolean showEgoBar = true;

        /**
         * Ego value at which HUD effects begin.
         */
        public float hudEffectStartEgo = 50.0f;
        /** Smallest crosshair scale. */
        public float crosshairMinScale = 0.35f;
        /** Lowest hotbar opacity. */
        public float hotbarMinOpacity = 0.25f;

        /** Ego value at which FOV distortion begins. */
        public float fovEffectStartEgo = 0.0f;
        /** Maximum FOV multiplier. */
        public float fovMaxMultiplier = 1.45f;
        /** Lowest crit chance multiplier. */
        public float critChanceMinMultiplier = 0.5f;

        /** Maximum aura particles per tick. */
        public int auraMaxParticlesPerTick = 6;
        /** Aura tint colors at low and high ego. */
        public int auraColorLow = 0xF2E9A0;
        public int auraColorHigh = 0xFFC000;

        /** Ego value at which screen effects (shake / flash) begin. */
        public float screenEffectStartEgo = 60.0f;
        /** Maximum screen shake in pixels. */
        public float screenShakeMaxPixels = 6.0f;
        /** Maximum damage flash opacity. */
        public float damageFlashMaxAlpha = 0.45f;
        public int damageEffectDurationTicks = 10;

        /**
         * Low-ego debuffs: once ego falls to the threshold, movement and mining
         * drop.
         */
        public boolean enableLowEgoDebuffs = true;
        public float debuffTierEgo = 20.0f;
        public float debuffMovementFactor = 0.7f;
        /** Sprinting is disabled at this tier. */
        public boolean debuffDisableSprint = true;
        public float debuffMiningFactor = 0.55f;
        /** Damage dealt is multiplied by this below the threshold. */
        public float debuffAttackDamageFactor = 0.65f;

        /**
         * High-ego buffs: above the threshold the player moves faster and
         * reaches farther.
         */
        public boolean enableHighEgoBuffs = true;
        public float buffTierEgo = 80.0f;
        public float buffMovementFactor = 1.2f;
        public float buffReachBonusBlocks = 1.5f;
        /** Damage dealt is multiplied by this above the threshold. */
        public float buffAttackDamageFactor = 1.25f;
        /** At the top end the player also takes more damage. */
        public float ceilingIncomingDamageFactor = 1.35f;

        /** Tier transitions: screen flash and shake when the band changes. */
        public boolean enableTierTransitions = true;
        public float tierFlashAlphaUp = 0.35f;
        public float tierFlashAlphaDown = 0.4f;
        public int tierFlashDurationTicks = 12;
        public float tierShakePixels = 5.0f;

        /** "The Main Character": a title and a colored name. */
        public boolean enableMainCharacter = true;

        /** Crown shown with the main character. */
        public boolean enableCrown = true;
        public String mainCharacterTitle = "The Main Character";
        /** Glyph drawn as the crown. */
        public String crownGlyph = "\u265B";
        /** Name color for The Main Character. */
        public int mainCharacterColor = 0xFFD24A;

        /** Particle trail shown below zero ego. */
        public boolean enableNegativeTrail = true;
        public int negativeTrailColor = 0x8FA3B8;
        public int negativeTrailMaxParticlesPerTick = 3;

        public boolean enableVignette = true;

        public int vignetteKillStreak = 10;
        public float vignetteMaxAlpha = 0.22f;

        /** Sparkles on the held item. */
        public boolean enableHeldItemSparkle = true;
        public int heldItemSparkleIntervalTicks = 14;

        public boolean enableLowercaseName = true;

        public boolean enableComeUpNotice = true;
        public boolean enableSkillIssueBroadcast = true;

        /** Own-ego audio: a gain chime whose pitch climbs while gains stack. */
        public boolean enableEgoSounds = true;

        public int gainChimeStackWindowSeconds = 4;
        public float gainChimePitchStep = 0.12f;
        public float gainChimeBasePitch = 1.0f;
        public float gainChimeMaxPitch = 2.0f;

        public boolean enableAmbientFanfare = true;
        public float ambientFanfareVolume = 0.12f;

        public boolean enableCustomDeathMessages = true;

        public boolean enableJokeActionBar = true;

        public int jokeChanceOneIn = 500;

        public int jokeHoldTicks = 20;
    }

    /**
     * Sound ids (namespace:path) and volumes.
     */
    public static class Sounds {
        public String gainSmall = "minecraft:entity.experience_orb.pickup";
        public String gainBig = "minecraft:entity.player.levelup";
        public String gainBoss = "minecraft:ui.toast.challenge_complete";
        public String lossSmall = "minecraft:entity.villager.no";
        public String lossSevere = "minecraft:entity.wither.spawn";
        public String anvilBreak = "minecraft:block.anvil.destroy";
        public String volatility = "minecraft:block.glass.break";
        /** Tier transition cues. */
        public String tierUp = "minecraft:block.beacon.activate";
        public String tierDown = "minecraft:block.beacon.deactivate";
        public String rockBottom = "minecraft:entity.elder_guardian.curse";

        /** Gain/loss sizes at which the big and severe sounds play. */
        public float bigGainThreshold = 10.0f;
        public float severeLossThreshold = 10.0f;

        /** Overall volume for ego sounds. */
        public float volume = 0.35f;
        /** Volume for milestone sounds such as tier changes. */
        public float milestoneVolume = 0.55f;
    }

    /** Fill any section a modded/older file left null, so accessors never NPE. */
    private void ensureSections() {
        if (general == null) general = new General();
        if (scoring == null) scoring = new Scoring();
        if (effects == null) effects = new Effects();
        if (sounds == null) sounds = new Sounds();
        if (thresholds == null) {
            // This builds a mutable ArrayList rather than a bare Arrays.asList. sanitize later
            // calls removeIf on it, and a fixed-size list would throw if anything were removed.
            thresholds = new ArrayList<>(
                    Arrays.asList(25.0f, 50.0f, 75.0f, 90.0f));
        }
        // An empty phrase map is treated like a missing one and refilled with the defaults.
        // Clearing every phrase in the file therefore never sticks.
        if (phrases == null || phrases.isEmpty()) {
            phrases = new LinkedHashMap<>(EgoPhrases.defaults());
        }
        // Unlike thresholds and phrases, a null keyword list becomes empty, not the shipped
        // defaults. migrate for versions below 4 is what merges the defaults back in.
        if (scoring.bragKeywords == null) scoring.bragKeywords = new ArrayList<>();
    }

    /**
     * Clamp every value into a sane range, so a hand-edited file can never
     * produce negative costs or impossible fractions.
     */
    public EgoConfig sanitize() {
        // This runs first so every later line can dereference the sections and lists without null
        // checks.
        ensureSections();

        // Phrase entries with a null or blank id, or a null effect, are dropped here.
        // ensureSections has already made the map non-null, and may have reseeded it from the
        // defaults if it was empty.
        phrases.entrySet().removeIf(e -> e.getKey() == null || e.getKey().isBlank() || e.getValue() == null);

        General g = general;
        // minScore is capped at zero from above, so a positive value like 5 becomes 0.
        g.minScore = Math.min(0.0f, g.minScore);
        // The history size is kept within 1-256.
        g.rivalryHistorySize = Math.max(1, Math.min(256, g.rivalryHistorySize));

        Scoring s = scoring;
        s.bragKeywords.removeIf(k -> k == null || k.isBlank());
        s.killPoints = Math.max(0.0f, s.killPoints);
        s.killStreakSoftCap = Math.max(1, s.killStreakSoftCap);
        s.deathPoints = Math.max(0.0f, s.deathPoints);
        s.deathInventoryValueBonusMax = Math.max(0.0f, s.deathInventoryValueBonusMax);
        // This is kept at least 1, so the value is never zero or negative.
        s.deathInventoryValueFullAt = Math.max(1.0f, s.deathInventoryValueFullAt);
        s.pvpDamageTakenLoss = Math.max(0.0f, s.pvpDamageTakenLoss);
        s.pvpDamageTakenCooldownTicks = Math.max(1, s.pvpDamageTakenCooldownTicks);
        s.bragPointsPerKeyword = Math.max(0.0f, s.bragPointsPerKeyword);
        s.bragMaxKeywordsPerMessage = Math.max(1, s.bragMaxKeywordsPerMessage);
        s.chatSessionCap = Math.max(0.0f, s.chatSessionCap);
        // Zero is allowed here, unlike most windows below, which floor at 1.
        s.chatGainCooldownSeconds = Math.max(0, s.chatGainCooldownSeconds);
        s.admirationIntervalSeconds = Math.max(1, s.admirationIntervalSeconds);
        s.admirationPoints = Math.max(0.0f, s.admirationPoints);
        s.admirationSessionCap = Math.max(0.0f, s.admirationSessionCap);
        s.idleDecayPerMinute = Math.max(0.0f, s.idleDecayPerMinute);
        s.idleDecayAccelerationPerMinute = Math.max(0.0f, s.idleDecayAccelerationPerMinute);
        // This line relies on idleDecayPerMinute being clamped just above. The cap is then raised
        // to at least the base rate, so base 2.0 with max 1.0 becomes max 2.0. Swapping the two
        // lines would compare against an unclamped base.
        s.idleDecayMaxPerMinute = Math.max(s.idleDecayPerMinute, s.idleDecayMaxPerMinute);
        s.xpPointsPerLevel = Math.max(0.0f, s.xpPointsPerLevel);
        s.xpSoftCapLevel = Math.max(1, s.xpSoftCapLevel);
        s.xpSoftCapMultiplier = clamp(s.xpSoftCapMultiplier, 0.0f, 1.0f);
        s.xpSessionCap = Math.max(0.0f, s.xpSessionCap);
        s.phraseGainSmall = Math.max(0.0f, s.phraseGainSmall);
        s.phraseGainOncePerLife = Math.max(0.0f, s.phraseGainOncePerLife);
        s.phraseLossSmall = Math.max(0.0f, s.phraseLossSmall);
        s.lRatioWinGain = Math.max(0.0f, s.lRatioWinGain);
        s.ratioBackfirePenalty = Math.max(0.0f, s.ratioBackfirePenalty);
        s.ratioLandedGain = Math.max(0.0f, s.ratioLandedGain);
        s.skillIssueDeathPenalty = Math.max(0.0f, s.skillIssueDeathPenalty);
        s.skillIssueWindowSeconds = Math.max(1, s.skillIssueWindowSeconds);
        // Karma and death multipliers are floored at 1, so they can only enlarge a value, never
        // shrink it.
        s.getGoodKarmaMultiplier = Math.max(1.0f, s.getGoodKarmaMultiplier);
        s.getGoodKarmaWindowSeconds = Math.max(1, s.getGoodKarmaWindowSeconds);
        s.ggLoserPenalty = Math.max(0.0f, s.ggLoserPenalty);
        s.ggLoserWindowSeconds = Math.max(1, s.ggLoserWindowSeconds);
        // A blank broadcast falls back to the same text as the field default.
        if (s.skillIssueBroadcast == null || s.skillIssueBroadcast.isBlank()) {
            s.skillIssueBroadcast = "skill issue, apparently";
        }
        s.clapbackBonus = Math.max(0.0f, s.clapbackBonus);
        s.clapbackWindowSeconds = Math.max(1, s.clapbackWindowSeconds);
        s.missStreakLength = Math.max(1, s.missStreakLength);
        s.missStreakPenalty = Math.max(0.0f, s.missStreakPenalty);
        s.rivalryBasePenalty = Math.max(0.0f, s.rivalryBasePenalty);
        s.rivalryEscalationPerRepeat = Math.max(0.0f, s.rivalryEscalationPerRepeat);
        s.fallShameMultiplier = Math.max(1.0f, s.fallShameMultiplier);
        s.selfYeetMultiplier = Math.max(1.0f, s.selfYeetMultiplier);
        s.selfYeetWindowSeconds = Math.max(1, s.selfYeetWindowSeconds);
        // This may be 0, unlike grudgeMemorySeconds, which floors at 1.
        s.grudgeDisengageSeconds = Math.max(0, s.grudgeDisengageSeconds);
        s.environmentalMultiplier = Math.max(1.0f, s.environmentalMultiplier);
        s.ownExplosiveMultiplier = Math.max(1.0f, s.ownExplosiveMultiplier);
        s.grudgeMobMultiplier = Math.max(1.0f, s.grudgeMobMultiplier);
        s.grudgeMemorySeconds = Math.max(1, s.grudgeMemorySeconds);
        s.lavaTotemGain = Math.max(0.0f, s.lavaTotemGain);
        s.lavaTotemRegretSeconds = Math.max(1, s.lavaTotemRegretSeconds);
        // This is kept on the 0-100 ego scale, like the other ego thresholds below.
        s.comeUpThreshold = clamp(s.comeUpThreshold, 0.0f, EgoTracker.MAX_SCORE);
        s.comeUpNoticeRadius = Math.max(1.0f, s.comeUpNoticeRadius);
        s.anvilBreakLoss = Math.max(0.0f, s.anvilBreakLoss);
        s.anvilTooExpensiveLoss = Math.max(0.0f, s.anvilTooExpensiveLoss);
        s.badTradeLossMin = Math.max(0.0f, s.badTradeLossMin);
        // badTradeLossMin must be fixed before this line runs. The max is lifted to at least the
        // min, so min 8 with max 5 becomes max 8.
        s.badTradeLossMax = Math.max(s.badTradeLossMin, s.badTradeLossMax);
        s.badTradeRatioThreshold = clamp(s.badTradeRatioThreshold, 0.0f, 1.0f);
        s.enderDragonKillGain = Math.max(0.0f, s.enderDragonKillGain);
        s.witherKillGain = Math.max(0.0f, s.witherKillGain);
        s.advancementGainTask = Math.max(0.0f, s.advancementGainTask);
        s.advancementGainGoal = Math.max(0.0f, s.advancementGainGoal);
        s.advancementGainMilestone = Math.max(0.0f, s.advancementGainMilestone);
        s.advancementGainChallenge = Math.max(0.0f, s.advancementGainChallenge);
        s.cleanKillBonus = Math.max(0.0f, s.cleanKillBonus);
        s.cleanKillWindowSeconds = Math.max(1, s.cleanKillWindowSeconds);
        s.volatilityCeiling = clamp(s.volatilityCeiling, 0.0f, EgoTracker.MAX_SCORE);
        s.volatilityLossFraction = clamp(s.volatilityLossFraction, 0.0f, 1.0f);

        Effects e = effects;
        e.hudEffectStartEgo = clamp(e.hudEffectStartEgo, 0.0f, EgoTracker.MAX_SCORE);
        // The floor of 0.05 keeps the crosshair from scaling to nothing.
        e.crosshairMinScale = clamp(e.crosshairMinScale, 0.05f, 1.0f);
        e.hotbarMinOpacity = clamp(e.hotbarMinOpacity, 0.0f, 1.0f);
        e.fovEffectStartEgo = clamp(e.fovEffectStartEgo, 0.0f, EgoTracker.MAX_SCORE);
        // The FOV multiplier is kept within 1-2.
        e.fovMaxMultiplier = clamp(e.fovMaxMultiplier, 1.0f, 2.0f);
        e.critChanceMinMultiplier = clamp(e.critChanceMinMultiplier, 0.0f, 1.0f);
        e.auraMaxParticlesPerTick = Math.max(1, Math.min(64, e.auraMaxParticlesPerTick));
        // Only the low 24 bits are kept, so any alpha or high byte is discarded: 0xFF123456
        // becomes 0x123456.
        e.auraColorLow &= 0xFFFFFF;
        e.auraColorHigh &= 0xFFFFFF;
        e.screenEffectStartEgo = clamp(e.screenEffectStartEgo, 0.0f, EgoTracker.MAX_SCORE);
        e.screenShakeMaxPixels = Math.max(0.0f, e.screenShakeMaxPixels);
        e.damageFlashMaxAlpha = clamp(e.damageFlashMaxAlpha, 0.0f, 1.0f);
        e.damageEffectDurationTicks = Math.max(1, e.damageEffectDurationTicks);
        e.debuffTierEgo = clamp(e.debuffTierEgo, 0.0f, EgoTracker.MAX_SCORE);
        // debuffTierEgo must be clamped first, because it is the lower bound here. This keeps the
        // buff tier at or above the debuff tier, so debuff 30 with buff 20 becomes buff 30.
        // Because debuffTierEgo is at most 100, min never exceeds max in this clamp.
        e.buffTierEgo = clamp(e.buffTierEgo, e.debuffTierEgo, EgoTracker.MAX_SCORE);
        // The debuff factors stay within 0.1-1 and the buff factors at 1 or above, so a debuff
        // never boosts and a buff never weakens.
        e.debuffMovementFactor = clamp(e.debuffMovementFactor, 0.1f, 1.0f);
        e.debuffMiningFactor = clamp(e.debuffMiningFactor, 0.1f, 1.0f);
        e.debuffAttackDamageFactor = clamp(e.debuffAttackDamageFactor, 0.1f, 1.0f);
        e.buffMovementFactor = clamp(e.buffMovementFactor, 1.0f, 2.0f);
        e.buffReachBonusBlocks = clamp(e.buffReachBonusBlocks, 0.0f, 6.0f);
        e.buffAttackDamageFactor = clamp(e.buffAttackDamageFactor, 1.0f, 3.0f);
        e.ceilingIncomingDamageFactor = clamp(e.ceilingIncomingDamageFactor, 1.0f, 3.0f);
        e.tierFlashAlphaUp = clamp(e.tierFlashAlphaUp, 0.0f, 1.0f);
        e.tierFlashAlphaDown = clamp(e.tierFlashAlphaDown, 0.0f, 1.0f);
        e.tierFlashDurationTicks = Math.max(1, e.tierFlashDurationTicks);
        e.tierShakePixels = Math.max(0.0f, e.tierShakePixels);
        if (e.mainCharacterTitle == null || e.mainCharacterTitle.isBlank()) {
            e.mainCharacterTitle = "The Main Character";
        }
        if (e.crownGlyph == null || e.crownGlyph.isBlank()) {
            e.crownGlyph = "\u265B";
        }
        // The same 24-bit mask is used as for the aura colors.
        e.mainCharacterColor &= 0xFFFFFF;
        e.negativeTrailColor &= 0xFFFFFF;
        // This is kept within 1-32 per tick, while the aura allows up to 64.
        e.negativeTrailMaxParticlesPerTick = Math.max(1, Math.min(32, e.negativeTrailMaxParticlesPerTick));
        e.vignetteKillStreak = Math.max(1, e.vignetteKillStreak);
        e.vignetteMaxAlpha = clamp(e.vignetteMaxAlpha, 0.0f, 1.0f);
        e.heldItemSparkleIntervalTicks = Math.max(1, e.heldItemSparkleIntervalTicks);
        e.gainChimeStackWindowSeconds = Math.max(1, e.gainChimeStackWindowSeconds);
        e.gainChimeBasePitch = clamp(e.gainChimeBasePitch, 0.5f, 2.0f);
        // gainChimeBasePitch is clamped first and then used as the floor. The max pitch is never
        // below the base, so base 1.5 with max 1.2 becomes max 1.5.
        e.gainChimeMaxPitch = clamp(e.gainChimeMaxPitch, e.gainChimeBasePitch, 2.0f);
        e.gainChimePitchStep = clamp(e.gainChimePitchStep, 0.0f, 1.0f);
        e.ambientFanfareVolume = clamp(e.ambientFanfareVolume, 0.0f, 1.0f);
        // This is at least 1, so a "one in N" chance never has N equal to zero.
        e.jokeChanceOneIn = Math.max(1, e.jokeChanceOneIn);
        e.jokeHoldTicks = Math.max(1, e.jokeHoldTicks);

        Sounds snd = sounds;
        // A fresh Sounds instance supplies the default ids, so the fallbacks always match the
        // field initializers.
        Sounds soundDefaults = new Sounds();
        snd.gainSmall = soundOr(snd.gainSmall, soundDefaults.gainSmall);
        snd.gainBig = soundOr(snd.gainBig, soundDefaults.gainBig);
        snd.gainBoss = soundOr(snd.gainBoss, soundDefaults.gainBoss);
        snd.lossSmall = soundOr(snd.lossSmall, soundDefaults.lossSmall);
        snd.lossSevere = soundOr(snd.lossSevere, soundDefaults.lossSevere);
        snd.anvilBreak = soundOr(snd.anvilBreak, soundDefaults.anvilBreak);
        snd.volatility = soundOr(snd.volatility, soundDefaults.volatility);
        snd.tierUp = soundOr(snd.tierUp, soundDefaults.tierUp);
        snd.tierDown = soundOr(snd.tierDown, soundDefaults.tierDown);
        snd.rockBottom = soundOr(snd.rockBottom, soundDefaults.rockBottom);
        snd.bigGainThreshold = Math.max(0.0f, snd.bigGainThreshold);
        snd.severeLossThreshold = Math.max(0.0f, snd.severeLossThreshold);
        snd.volume = clamp(snd.volume, 0.0f, 1.0f);
        snd.milestoneVolume = clamp(snd.milestoneVolume, 0.0f, 1.0f);

        // Null entries and values outside 0-100 are removed, and the rest are sorted ascending.
        // Duplicates are kept, so {90, 25, 25, 150} becomes {25, 25, 90}.
        thresholds.removeIf(t -> t == null || t < 0.0f || t > EgoTracker.MAX_SCORE);
        thresholds.sort(Float::compare);
        return this;
    }

    private static String soundOr(String value, String fallback) {
        // A non-blank id is returned trimmed, so " minecraft:x " is stored as "minecraft:x". A
        // null or blank id falls back to the default.
        return (value == null || value.isBlank()) ? fallback : value.trim();
    }

    /**
     * Bring an older on-disk config up to {@link #CURRENT_VERSION}, filling in
     * defaults for settings introduced or recalibrated since that version.
     * Touches ONLY config numbers - never reads or writes ego data.
     *
     * @return true if anything was filled in, so the caller can re-save.
     */
    public boolean migrate(int fromVersion) {
        // Sections are filled first so migrate can run on a freshly loaded file before sanitize,
        // without null sections.
        ensureSections();
        boolean changed = false;

        // Each block overwrites the listed values unconditionally, including any the user had
        // edited. The blocks are independent ifs, so upgrading from version 1 applies all three in
        // order.
        if (fromVersion < 2) {
            // Restore working defaults for the FOV mechanic's parameters.
            effects.fovEffectStartEgo = 0.0f;
            effects.fovMaxMultiplier = 1.45f;
            changed = true;
            // Fall through: later migrations in the SAME upgrade compose,
            // each gated by its own version.
        }

        if (fromVersion < 3) {
            // Economy recalibration: reset these to the current defaults.
            scoring.deathPoints = 18.0f;
            scoring.missStreakPenalty = 5.0f;
            scoring.idleDecayPerMinute = 0.5f;
            scoring.fallShameMultiplier = 1.6f;
            changed = true;
        }

        // This block only adds entries. Keywords and phrase ids the user already has, and their
        // effects, are left as they are.
        if (fromVersion < 4) {
            // New vocabulary: add the shipped brag words that are missing
            // and give the phrase map its new default entries.
            changed |= mergeMissing(scoring.bragKeywords,
                    new Scoring().bragKeywords);
            for (Map.Entry<String, EgoPhrases.Effect> e
                    : EgoPhrases.defaults().entrySet()) {
                // putIfAbsent returns null when it actually stored the default. Existing keys keep
                // the user's effect and do not count as a change.
                if (phrases.putIfAbsent(e.getKey(), e.getValue()) == null) {
                    changed = true;
                }
            }
        }

        // The version is stamped even when fromVersion is already current. In that case nothing
        // else runs and the method returns false.
        configVersion = CURRENT_VERSION;
        return changed;
    }

    /**
     * Missing shipped entries are appended to the end of target in shipped order. Matching is
     * exact and case-sensitive through List.contains, so "EZ" does not stand in for "ez".
     */
    private static boolean mergeMissing(List<String> target, List<String> shipped) {
        boolean changed = false;

        for (String entry : shipped) {
            if (!target.contains(entry)) {
                target.add(entry);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Returns min whenever value is below it. When min exceeds max, the result is min.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
