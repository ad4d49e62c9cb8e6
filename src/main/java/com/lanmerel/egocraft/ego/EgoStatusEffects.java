package com.lanmerel.egocraft.ego;

import com.lanmerel.egocraft.EgocraftClient;

import net.minecraft.class_1132;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_746;

/**
 * Movement, mining, melee and reach, as attribute modifiers.
 *
 * The effects are applied as one stack at a time:
 *
 *   - At or below {@link EgoConfig.Effects#debuffTierEgo}   the debuff stack, and nothing else.
 *   - At or above {@link EgoConfig.Effects#buffTierEgo}     the buff stack, and nothing else.
 *   - Everything in between                                 no stack at all.
 */
public final class EgoStatusEffects {
    private static final class_2960 MOVEMENT_ID = id("tier_movement");
    private static final class_2960 MINING_ID = id("tier_mining");
    private static final class_2960 ATTACK_ID = id("tier_attack");
    private static final class_2960 REACH_ID = id("tier_reach");

    private static boolean buffsUnavailableLogged;

    /**
     * Which stack is currently applied.
     */
    private enum Stack {DEBUFFED, NONE, BUFFED}

    /**
     * Only tracks what this class last wrote; clear resets it so the next tick reapplies from
     * scratch.
     */
    private static Stack applied = Stack.NONE;

    private EgoStatusEffects() {
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("egocraft", path);
    }

    public static void tick() {
        class_310 client = class_310.method_1551();
        // Clearing on every tick without a player or while the gate is closed also drops modifiers
        // left over from a previous world.
        if (client == null || client.field_1724 == null || !EgoGate.isActive()) {
            clear();
            return;
        }

        EgoConfig config = EgocraftClient.getConfigOrDefault();
        Stack wanted = stackFor(config, EgoTracker.getInstance().getScore());

        // Modifiers are rewritten only on a transition, not every tick.
        if (wanted != applied) {
            apply(client, config, wanted);
            // Recorded even when the buffs were skipped for lack of an integrated server, so no
            // retry happens until the stack changes.
            applied = wanted;
        }

        // Sprint is released every tick while the debuff stack is on.
        if (wanted == Stack.DEBUFFED && config.effects.enableLowEgoDebuffs && config.effects.debuffDisableSprint) {
            // Done every tick because the game can set sprinting again at any time while the
            // debuff holds.
            client.field_1724.method_5728(false);
        }
    }

    private static Stack stackFor(EgoConfig config, float score) {
        // Debuff is checked first, so if the configured tiers overlap, a score in both ranges gets
        // the debuff.
        if (config.effects.enableLowEgoDebuffs && score <= config.effects.debuffTierEgo) {
            return Stack.DEBUFFED;
        }
        if (config.effects.enableHighEgoBuffs && score >= config.effects.buffTierEgo) {
            return Stack.BUFFED;
        }
        return Stack.NONE;
    }

    private static void apply(class_310 client, EgoConfig config, Stack stack) {
        class_746 player = client.field_1724;

        // Always start from nothing, so the previous stack is removed before the new one is applied.
        clearFrom(player);
        // Null on a remote server, in which case only the client-side player is changed.
        class_3222 server = integratedServerPlayer(client);
        if (server != null) {
            clearFrom(server);
        }

        switch (stack) {
            case DEBUFFED -> applyDebuffs(player, server, config);
            case BUFFED -> applyBuffs(client, server, config);
            case NONE -> {
                // Already cleared above.
            }
        }
    }

    private static void applyDebuffs(class_746 player, class_3222 server, EgoConfig config) {
        EgoConfig.Effects e = config.effects;
        multiply(player, class_5134.field_23719, MOVEMENT_ID, e.debuffMovementFactor);
        multiply(player, class_5134.field_49076, MINING_ID, e.debuffMiningFactor);
        // Attack damage is decided by the server, so it is only changed on a world this client hosts.
        if (server != null) {
            // Mining and movement act on the client side; damage applies only through the
            // integrated server.
            multiply(server, class_5134.field_23721, ATTACK_ID, e.debuffAttackDamageFactor);
        }
    }

    private static void applyBuffs(class_310 client, class_3222 server, EgoConfig config) {
        // Swiftness, reach and damage are all server decisions, so without the integrated server they are skipped.
        if (server == null) {
            warnBuffsUnavailable();
            return;
        }
        EgoConfig.Effects e = config.effects;

        // Each modifier only applies if its factor differs from 1 or its bonus from 0; see
        // multiply and add.
        multiply(server, class_5134.field_23719, MOVEMENT_ID, e.buffMovementFactor);
        multiply(server, class_5134.field_23721, ATTACK_ID, e.buffAttackDamageFactor);
        // Reach is added in blocks, while movement and damage are scaled.
        add(server, class_5134.field_47759, REACH_ID, e.buffReachBonusBlocks);

        // The local values are written as well so that the result appears this tick.
        class_746 player = client.field_1724;
        multiply(player, class_5134.field_23719, MOVEMENT_ID, e.buffMovementFactor);
        add(player, class_5134.field_47759, REACH_ID, e.buffReachBonusBlocks);
    }

    private static void warnBuffsUnavailable() {
        // Logs once per run, not once per world or per transition.
        if (buffsUnavailableLogged) {
            return;
        }
        buffsUnavailableLogged = true;
        EgocraftClient.LOGGER.info("High-ego buffs (speed, reach, damage) are standing down: they are decided by the server, "
                + "and this is not a world you host. The low-ego debuffs and every ego rule are unaffected, "
                + "and so is the ego-volatility half of the arrogance ceiling.");
    }

    /**
     * The factor applied to incoming damage: the configured ceiling factor when high-ego buffs are enabled
     * and the score has reached the volatility ceiling, otherwise 1.
     */
    public static float incomingDamageMultiplier(EgoConfig config, float score) {
        // Reads the scoring ceiling, not the buff tier, so this can apply even below buffTierEgo
        // and is independent of the stack applied in tick.
        if (!config.effects.enableHighEgoBuffs || score < config.scoring.volatilityCeiling) {
            return 1.0f;
        }
        return config.effects.ceilingIncomingDamageFactor;
    }

    /**
     * Removes this manager's modifiers everywhere they can have been written, and forgets what it applied.
     */
    public static void clear() {
        class_310 client = class_310.method_1551();
        // With no client there is nothing to remove from, but the recorded stack still resets.
        if (client == null) {
            applied = Stack.NONE;
            return;
        }

        if (client.field_1724 != null) {
            clearFrom(client.field_1724);
        }
        class_3222 server = integratedServerPlayer(client);
        if (server != null) {
            clearFrom(server);
        }

        applied = Stack.NONE;
    }

    private static void clearFrom(class_1657 player) {
        remove(player, class_5134.field_23719, MOVEMENT_ID);
        remove(player, class_5134.field_49076, MINING_ID);
        remove(player, class_5134.field_23721, ATTACK_ID);
        remove(player, class_5134.field_47759, REACH_ID);
    }

    /**
     * The local player's counterpart on the integrated server, or null when there is none.
     */
    private static class_3222 integratedServerPlayer(class_310 client) {
        class_1132 server = client.method_1576();
        if (server == null || client.field_1724 == null) {
            return null;
        }
        return server.method_3760().method_14602(client.field_1724.method_5667());
    }

    private static void multiply(class_1657 player, class_6880<class_1320> attribute, class_2960 id, float factor) {
        // A factor of exactly 1 writes nothing, which leaves any earlier modifier removed by
        // clearFrom.
        if (factor == 1.0f) {
            return;
        }
        // The modifier stores factor minus one, so a factor of 0.8 is written as -0.2, i.e. a 20%
        // cut of the total.
        put(player, attribute, new class_1322(id, factor - 1.0f, class_1322.class_1323.field_6330));
    }

    private static void add(class_1657 player, class_6880<class_1320> attribute, class_2960 id, float amount) {
        if (amount == 0.0f) {
            return;
        }
        put(player, attribute, new class_1322(id, amount, class_1322.class_1323.field_6328));
    }

    private static void put(class_1657 player, class_6880<class_1320> attribute, class_1322 modifier) {
        onOwnThread(player, () -> {
            class_1324 instance = player.method_5996(attribute);
            // A player without this attribute is left unchanged.
            if (instance == null) {
                return;
            }
            // Removing by id first makes reapplication idempotent, it replaces in place rather than stacking.
            instance.method_6200(modifier.comp_2447());
            instance.method_26837(modifier);
        });
    }

    private static void remove(class_1657 player, class_6880<class_1320> attribute, class_2960 id) {
        onOwnThread(player, () -> {
            class_1324 instance = player.method_5996(attribute);
            if (instance != null) {
                instance.method_6200(id);
            }
        });
    }

    /**
     * Runs a change to the player's attributes on the thread that ticks the player: the integrated
     * server's thread for its player, in order, and this one for the client's.
     */
    private static void onOwnThread(class_1657 player, Runnable change) {
        if (player instanceof class_3222) {
            class_310.method_1551().method_1576().execute(change);
        } else {
            change.run();
        }
    }
}
