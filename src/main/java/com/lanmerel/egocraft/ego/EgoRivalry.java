package com.lanmerel.egocraft.ego;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Tracks the local player's encounters with other players and who has spoken recently.
 *
 * <p>Everything here is keyed by participant UUID: two different players can carry the same display
 * name, so a display name is kept for presentation only.
 *
 * <p>The encounter log is bounded; the oldest entries are dropped once it exceeds its size.
 */
public final class EgoRivalry {
    /**
     * One finished exchange. {@code opponent} is {@code null} for a death with nothing to name, and such
     * an entry never satisfies a condition that needs a named opponent.
     */
    public record Encounter(UUID opponent, String opponentName, boolean localWon, long tick) {
    }

    /**
     * At least 1, so the log always holds the most recent encounter.
     */
    private final int historySize;

    private final Deque<Encounter> history = new ArrayDeque<>();

    /**
     * Kills each participant scored on the local player since the local player last killed them.
     */
    private final Map<UUID, Integer> observedStreaks = new HashMap<>();

    private final Map<UUID, String> names = new HashMap<>();
    private final Map<UUID, Long> lastSpokeTick = new HashMap<>();

    public EgoRivalry(int historySize) {
        // A size of 0 or below would empty the log on every push, leaving lastEncounter always
        // empty.
        this.historySize = Math.max(1, historySize);
    }

    /** Records that a player has spoken at {@code tick}. */
    public void noteChat(UUID speaker, String name, long tick) {
        if (speaker == null) {
            return;
        }
        remember(speaker, name);
        lastSpokeTick.put(speaker, tick);
    }

    /** The local player killed {@code victim}. */
    public void recordLocalKill(UUID victim, String name, long tick) {
        if (victim == null) {
            return;
        }
        remember(victim, name);
        // A local kill resets the count of kills this participant has scored in a row against the
        // local player.
        observedStreaks.put(victim, 0);
        push(new Encounter(victim, displayName(victim), true, tick));
    }

    /**
     * {@code killer} killed the local player.
     * A death with no resolvable killer enters the log unnamed.
     */
    public void recordLocalDeath(UUID killer, String name, long tick) {
        if (killer == null) {
            // Unnamed deaths still enter the log so that a later consecutive-death count stops
            // there rather than bridging two named deaths.
            push(new Encounter(null, "", false, tick));
            return;
        }
        remember(killer, name);
        // Starts at 1 on the first death to this killer and adds one per further death until a
        // reset.
        observedStreaks.merge(killer, 1, Integer::sum);
        push(new Encounter(killer, displayName(killer), false, tick));
    }

    /** Someone other than the local player killed {@code victim}; its observed streak resets. */
    public void recordThirdPartyDeath(UUID victim) {
        if (victim != null) {
            observedStreaks.put(victim, 0);
        }
    }

    private void push(Encounter encounter) {
        history.addLast(encounter);
        // A loop rather than a single remove, though with a size of at least 1 and one push at a
        // time only one entry is ever over.
        while (history.size() > historySize) {
            history.removeFirst();
        }
    }

    private void remember(UUID id, String name) {
        // A blank or null name keeps the previously stored name, so one nameless event does not
        // erase a known name.
        if (name != null && !name.isBlank()) {
            names.put(id, name);
        }
    }

    /** The name last seen for this participant, or a neutral stand-in. Presentation only, never identity. */
    public String displayName(UUID id) {
        return names.getOrDefault(id, "someone");
    }

    public int observedStreakOf(UUID id) {
        return id == null ? 0 : observedStreaks.getOrDefault(id, 0);
    }

    /**
     * Everyone who has spoken within the window before {@code now}, most recent first.
     */
    public List<UUID> recentSpeakers(long now, long windowTicks) {
        List<UUID> speakers = new ArrayList<>();
        for (Map.Entry<UUID, Long> entry : lastSpokeTick.entrySet()) {
            // Inclusive: a speaker exactly windowTicks old still counts. A tick later than now
            // gives a negative difference and also counts.
            if (now - entry.getValue() <= windowTicks) {
                speakers.add(entry.getKey());
            }
        }
        // Each key comes from lastSpokeTick, so get never returns null here.
        speakers.sort(Comparator.comparingLong((UUID id) -> lastSpokeTick.get(id)).reversed());
        return speakers;
    }

    /**
     * Whether this participant has spoken within {@code windowTicks} before {@code now}.
     */
    public boolean spokeWithin(UUID id, long now, long windowTicks) {
        Long spoke = lastSpokeTick.get(id);
        return spoke != null && now - spoke <= windowTicks;
    }

    public Optional<Encounter> lastEncounter() {
        return Optional.ofNullable(history.peekLast());
    }

    /**
     * Whether the most recent exchange ended with the local player ahead.
     * False on an empty log, so this and {@link #lastEncounter()} can never disagree about there being a fight.
     */
    public boolean wonLastFight() {
        return lastEncounter().map(Encounter::localWon).orElse(false);
    }

    /**
     * How many times in a row the local player has died to the same named participant,
     * counted back from the most recent exchange and stopping at any win or at a different killer.
     */
    public int consecutiveDeathsToSameKiller() {
        int run = 0;
        UUID killer = null;
        for (Encounter encounter : reversed()) {
            // An unnamed death ends the run, as does any win; for example the log kill A, death to
            // B, death to B gives 2.
            if (encounter.localWon() || encounter.opponent() == null) {
                break;
            }
            if (killer == null) {
                killer = encounter.opponent();
            } else if (!killer.equals(encounter.opponent())) {
                break;
            }
            run++;
        }
        return run;
    }

    /**
     * Resolves which participant a message talks about: a known name found in the text, otherwise the
     * opponent of the most recent encounter. Empty when neither is available.
     */
    public Optional<UUID> resolveTarget(String message) {
        if (message != null && !message.isBlank()) {
            String haystack = message.toLowerCase(Locale.ROOT);
            // Iteration over a HashMap has no set order, so when several known names occur in the
            // text, which one is returned is not fixed.
            for (Map.Entry<UUID, String> entry : names.entrySet()) {
                String name = entry.getValue();
                // Plain substring match, so a short name can match inside another word or inside a
                // longer name.
                if (!name.isBlank() && haystack.contains(name.toLowerCase(Locale.ROOT))) {
                    return Optional.of(entry.getKey());
                }
            }
        }
        // No known name in the text: fall back to the opponent of the most recent encounter.
        return lastEncounter().map(Encounter::opponent);
    }

    public void clear() {
        history.clear();
        observedStreaks.clear();
        names.clear();
        lastSpokeTick.clear();
    }

    private List<Encounter> reversed() {
        List<Encounter> list = new ArrayList<>(history);
        Collections.reverse(list);
        return list;
    }
}
