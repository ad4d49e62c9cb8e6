package com.lanmerel.egocraft.ego;

/**
 * How a death is weighted for the ego.
 */
public enum EgoDeathCause {
    /** A fall-type death with no recent ender pearl throw. */
    FALL,
    /** A fall-type death shortly after throwing an ender pearl. */
    SELF_YEET,
    /** Drowned. */
    DROWN,
    /** Killed by the world itself rather than by an entity. */
    ENVIRONMENTAL,
    /** Blown up by player-lit TNT or by a creeper the player had attacked. */
    OWN_EXPLOSIVE,
    /** Killed by a mob the player attacked earlier and then left alone. */
    GRUDGE_MOB,
    /** Killed by a passive mob. */
    PASSIVE_MOB,
    /** Killed by another player. */
    PLAYER,
    /** Killed by any other mob. */
    MOB,
    /** Anything that does not fit the other causes. */
    OTHER;

    /**
     * The factor applied to the base loss. {@link #SELF_YEET} is the product of the fall
     * and self-yeet multipliers.
     */
    public float multiplier(EgoConfig config) {
        EgoConfig.Scoring s = config.scoring;
        return switch (this) {
            case FALL -> s.fallShameMultiplier;
            // The two factors compound. With a fall multiplier of 2.0 and a self-yeet multiplier
            // of 1.5 the result is 3.0, so changing the fall multiplier also rescales self-yeets.
            case SELF_YEET -> s.fallShameMultiplier * s.selfYeetMultiplier;
            case DROWN, ENVIRONMENTAL -> s.environmentalMultiplier;
            case OWN_EXPLOSIVE -> s.ownExplosiveMultiplier;
            case GRUDGE_MOB -> s.grudgeMobMultiplier;
            // PASSIVE_MOB, PLAYER, MOB and OTHER take this 1.0, as does any new constant not
            // listed above.
            default -> 1.0f;
        };
    }
}
