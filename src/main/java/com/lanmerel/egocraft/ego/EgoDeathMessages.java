package com.lanmerel.egocraft.ego;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The pool of death messages, picked at random by {@link EgoDeathCause}.
 *
 * <p>Placeholders are substituted, not evaluated: <em>{player}</em> becomes whoever
 * died and <em>{mob}</em> becomes whatever killed them.</p>
 */
public final class EgoDeathMessages {
    /**
     * Shared and unseeded, so the order of picks differs from run to run.
     */
    private static final Random RANDOM = new Random();

    /** Substituted with the dead player's name. */
    public static final String PLAYER_PLACEHOLDER = "{player}";
    /** Substituted with the killer's name, or "something" when there is none. */
    public static final String MOB_PLACEHOLDER = "{mob}";

    private final Map<EgoDeathCause, List<String>> templates;

    /**
     * Null and blank lines are dropped, and so is any cause whose list ends up empty. Each list is
     * frozen with List.copyOf, so later edits to the caller's lists do not reach this pool. A null
     * value list throws here; fromNamedMap already skips nulls.
     */
    public EgoDeathMessages(Map<EgoDeathCause, List<String>> templates) {
        Map<EgoDeathCause, List<String>> copy = new EnumMap<>(EgoDeathCause.class);
        for (Map.Entry<EgoDeathCause, List<String>> entry : templates.entrySet()) {
            List<String> lines = new ArrayList<>();
            for (String line : entry.getValue()) {
                if (line != null && !line.isBlank()) {
                    lines.add(line);
                }
            }
            if (!lines.isEmpty()) {
                copy.put(entry.getKey(), List.copyOf(lines));
            }
        }
        this.templates = copy;
    }

    /** The shipped pools, which are also the fallback for anything the file omits. */
    public static EgoDeathMessages defaults() {
        return new EgoDeathMessages(defaultTemplates());
    }

    /**
     * Picks a random message for the cause, or {@code null} for a cause with no pool.
     */
    public String pick(EgoDeathCause cause, String playerName, String killerName) {
        List<String> lines = templates.get(cause);
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        String template = lines.get(RANDOM.nextInt(lines.size()));
        // replace substitutes every occurrence, so a template with {player} twice gets the name
        // twice. The player name is inserted first, so a player name containing "{mob}" is itself
        // replaced in the second pass.
        return template
                .replace(PLAYER_PLACEHOLDER, playerName == null ? "someone" : playerName)
                .replace(MOB_PLACEHOLDER, killerName == null ? "something" : killerName);
    }

    public Map<EgoDeathCause, List<String>> templates() {
        return templates;
    }

    /**
     * Only the causes listed here have a shipped pool. pick returns null for MOB, ENVIRONMENTAL
     * and OTHER unless the file adds lines for them. Each call builds a new mutable map.
     */
    public static Map<EgoDeathCause, List<String>> defaultTemplates() {
        Map<EgoDeathCause, List<String>> map = new EnumMap<>(EgoDeathCause.class);

        map.put(EgoDeathCause.FALL, List.of(
                "{player}'s ego could not withstand fall damage",
                "{player} was betrayed by gravity, of all things",
                "{player} forgot that the ground is undefeated"));

        map.put(EgoDeathCause.SELF_YEET, List.of(
                "{player} threw themselves at the ground and connected",
                "{player}'s ender pearl arrived first, {player} arrived harder",
                "{player} self-yeeted with real conviction"));

        map.put(EgoDeathCause.DROWN, List.of(
                "{player}'s clip did not, in fact, get clipped",
                "{player} drowned while composing the callout",
                "{player} ran out of air and out of narrative"));

        map.put(EgoDeathCause.OWN_EXPLOSIVE, List.of(
                "{player} was caught in their own hype",
                "{player} was removed by {player}'s own idea",
                "{player} workshopped an explosion and it workshopped back"));

        map.put(EgoDeathCause.GRUDGE_MOB, List.of(
                "{player} did not finish the {mob}. The {mob} finished {player}",
                "the {mob} remembered {player}",
                "{player} left the {mob} on read and it followed up"));

        map.put(EgoDeathCause.PASSIVE_MOB, List.of(
                "{player} was humbled by a {mob}",
                "{player} lost to a {mob} and will hear about it",
                "a {mob} ended {player}'s whole career"));

        map.put(EgoDeathCause.PLAYER, List.of(
                "{player} got ratioed by {mob}",
                "{mob} clipped {player} for the timeline",
                "{player} was outplayed by {mob}, allegedly"));

        return map;
    }

    /**
     * Parses the pools from their file shape, which names each cause as a string. Keys
     * are trimmed and matched case-insensitively against the cause names; a key that
     * matches no cause is skipped.
     */
    public static Map<EgoDeathCause, List<String>> fromNamedMap(Map<String, List<String>> raw) {
        Map<EgoDeathCause, List<String>> parsed = new EnumMap<>(EgoDeathCause.class);
        if (raw == null) {
            return parsed;
        }
        for (Map.Entry<String, List<String>> entry : raw.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // For example, " self_yeet " matches SELF_YEET. Locale.ROOT keeps the upper-casing
            // independent of the user's locale. If two keys resolve to the same cause, whichever
            // is iterated later wins.
            String key = entry.getKey().trim().toUpperCase(Locale.ROOT);
            for (EgoDeathCause cause : EgoDeathCause.values()) {
                if (cause.name().equals(key)) {
                    parsed.put(cause, entry.getValue());
                    break;
                }
            }
        }
        return parsed;
    }

    /** The inverse of {@link #fromNamedMap}, in the stable enum order. */
    public static Map<String, List<String>> toNamedMap(Map<EgoDeathCause, List<String>> templates) {
        Map<String, List<String>> named = new LinkedHashMap<>();
        for (EgoDeathCause cause : EgoDeathCause.values()) {
            List<String> lines = templates.get(cause);
            // Empty pools are left out, so they do not survive a round trip through fromNamedMap.
            if (lines != null && !lines.isEmpty()) {
                named.put(cause.name(), lines);
            }
        }
        return named;
    }
}
