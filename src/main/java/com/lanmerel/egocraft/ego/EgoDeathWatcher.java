package com.lanmerel.egocraft.ego;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_1657;
import net.minecraft.class_5321;
import net.minecraft.class_8110;
import net.minecraft.class_8111;

/**
 * Classifies a death into an {@link EgoDeathCause} from the damage source and the
 * killer.
 *
 * <p>The damage source does not say whether the player had just thrown an ender pearl,
 * so {@link #notePearlThrown()} records that moment and a fall death that follows is
 * read against it.</p>
 */
public final class EgoDeathWatcher {
    /**
     * Maps a mob's UUID to the client tick of the player's last hit on it. The concurrent map and
     * the volatile fields let the hooks and the classifier touch this state without locks.
     */
    private static final Map<UUID, Long> attacked = new ConcurrentHashMap<>();
    /**
     * -1 means no pearl has been thrown since the last clear.
     */
    private static volatile long lastPearlTick = -1L;
    private static volatile long clientTick;

    private EgoDeathWatcher() {
    }

    public static void setClientTick(long tick) {
        clientTick = tick;
    }

    /** Records that the local player has just thrown a pearl. */
    public static void notePearlThrown() {
        lastPearlTick = clientTick;
    }

    /**
     * Records that the local player is hitting this mob -- the memory behind grudges.
     * Non-living entities and players are ignored.
     */
    public static void noteAttacked(class_1297 target) {
        if (target instanceof class_1309 living && !(living instanceof class_1657)) {
            // Each hit overwrites the tick, so grudge timing always counts from the most recent
            // swing.
            attacked.put(living.method_5667(), clientTick);
        }
    }

    /** Forgets a mob's attack history. */
    public static void noteFinished(class_1297 target) {
        if (target != null) {
            attacked.remove(target.method_5667());
        }
    }

    /** Resets all tracked state. */
    public static void clear() {
        attacked.clear();
        lastPearlTick = -1L;
        clientTick = 0L;
    }

    /**
     * Decides what this death counts as. Drowning and fall-type deaths are decided
     * first; everything else goes through the explosive, environmental and attacker
     * checks in that order.
     */
    public static EgoDeathCause classify(class_1282 source, EgoConfig config) {
        if (source == null) {
            return EgoDeathCause.OTHER;
        }
        // Order matters. Drowning and fall-type deaths are decided before any attacker check, so a
        // fall a mob caused still counts as FALL or SELF_YEET.
        if (isOf(source, class_8111.field_42342)) {
            return EgoDeathCause.DROWN;
        }
        if (isOf(source, class_8111.field_42345) || isOf(source, class_8111.field_42355)) {
            return recentlyPearled(config) ? EgoDeathCause.SELF_YEET : EgoDeathCause.FALL;
        }
        // Checked before the attacker branch, so a creeper the player had hit scores as
        // OWN_EXPLOSIVE rather than GRUDGE_MOB or MOB.
        if (isOwnExplosive(source)) {
            return EgoDeathCause.OWN_EXPLOSIVE;
        }
        if (isEnvironmental(source)) {
            return EgoDeathCause.ENVIRONMENTAL;
        }

        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1657) {
            return EgoDeathCause.PLAYER;
        }
        if (attacker != null) {
            // The grudge check runs before the passive check, so a passive mob the player had
            // attacked counts as GRUDGE_MOB.
            if (isGrudge(attacker, config)) {
                return EgoDeathCause.GRUDGE_MOB;
            }
            if (attacker instanceof class_1296) {
                return EgoDeathCause.PASSIVE_MOB;
            }
            return EgoDeathCause.MOB;
        }
        return EgoDeathCause.OTHER;
    }

    /**
     * Whatever killed the player: the attacker if there is one, otherwise the direct
     * source entity, or {@code null} if there is neither.
     */
    public static class_1297 killerOf(class_1282 source) {
        if (source == null) {
            return null;
        }
        class_1297 attacker = source.method_5529();
        return attacker != null ? attacker : source.method_5526();
    }

    private static boolean isOf(class_1282 source, class_5321<class_8110> type) {
        return source.method_49708(type);
    }

    private static boolean recentlyPearled(EgoConfig config) {
        long thrown = lastPearlTick;
        if (thrown < 0L) {
            return false;
        }
        // Uses 20 ticks per second: a 3-second window is 60 ticks. A death exactly 60 ticks after
        // the throw still counts.
        long window = config.scoring.selfYeetWindowSeconds * (long) EgoTracker.TICKS_PER_SECOND;
        return clientTick - thrown <= window;
    }

    private static boolean isEnvironmental(class_1282 source) {
        return isOf(source, class_8111.field_42338)
                || isOf(source, class_8111.field_42335)
                || isOf(source, class_8111.field_42337)
                || isOf(source, class_8111.field_42339)
                || isOf(source, class_8111.field_42343)
                || isOf(source, class_8111.field_42354)
                || isOf(source, class_8111.field_42340)
                || isOf(source, class_8111.field_42341)
                || isOf(source, class_8111.field_42347);
    }

    private static boolean isOwnExplosive(class_1282 source) {
        if (!isOf(source, class_8111.field_42331) && !isOf(source, class_8111.field_42332)) {
            return false;
        }
        class_1297 direct = source.method_5526();
        if (direct instanceof class_1541 tnt) {
            return tnt.method_6970() instanceof class_1657;
        }
        // A creeper only counts when the player had attacked it.
        if (direct instanceof class_1548) {
            // No time limit applies here. Any creeper hit since the last clear, and not yet
            // forgotten via noteFinished, counts.
            return attacked.containsKey(direct.method_5667());
        }
        return false;
    }

    private static boolean isGrudge(class_1297 attacker, EgoConfig config) {
        Long lastHit = attacked.get(attacker.method_5667());
        if (lastHit == null) {
            return false;
        }
        // Example with a 5-second disengage and a 60-second memory: after a hit at tick 1000, a
        // death at tick 1100 (100 ticks) is not a grudge. Deaths from tick 1101 through 2200 are.
        long sinceLastSwing = clientTick - lastHit;
        long disengaged = config.scoring.grudgeDisengageSeconds * (long) EgoTracker.TICKS_PER_SECOND;
        long forgotten = config.scoring.grudgeMemorySeconds * (long) EgoTracker.TICKS_PER_SECOND;
        // Only counts once the player has stopped hitting it for a while, and stops
        // counting once the memory window has passed.
        return sinceLastSwing > disengaged && sinceLastSwing <= forgotten;
    }
}
