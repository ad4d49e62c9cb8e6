package com.lanmerel.egocraft.ego;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates a single chat message against the phrase table and reports every trigger phrase it
 * contains, with its position in the message. This class applies no score; it only reports which
 * phrases the message contains, and where.
 *
 * <p>Every phrase is matched on word boundaries, not as a bare substring: {@code mid} must not fire
 * inside "midnight" and {@code gg} must not fire inside "eggs". Where two phrases overlap the longer
 * one wins, so {@code l + ratio} is not counted a second time as {@code ratio}.
 */
public final class EgoPhrases {
    public enum Effect {
        SMALL_GAIN,
        ONCE_PER_LIFE_GAIN,
        SMALL_LOSS,
        L_RATIO,
        RATIO,
        SKILL_ISSUE,
        GET_GOOD,
        GG
    }

    /** One phrase found in the message. {@code start} and {@code end} index the matched span. */
    public record Match(Effect effect, String phrase, int start, int end) {
    }

    /**
     * The shipped phrase table, in insertion order.
     */
    public static Map<String, Effect> defaults() {
        Map<String, Effect> phrases = new LinkedHashMap<>();

        phrases.put("no way", Effect.SMALL_GAIN);
        phrases.put("clip it", Effect.SMALL_GAIN);
        phrases.put("clip that", Effect.SMALL_GAIN);
        phrases.put("bffr", Effect.SMALL_GAIN);
        phrases.put("mid", Effect.SMALL_GAIN);
        phrases.put("no shot", Effect.SMALL_GAIN);
        phrases.put("too easy", Effect.SMALL_GAIN);
        phrases.put("child's play", Effect.SMALL_GAIN);
        phrases.put("childs play", Effect.SMALL_GAIN);
        phrases.put("warm up", Effect.SMALL_GAIN);
        phrases.put("warmup", Effect.SMALL_GAIN);
        phrases.put("first try", Effect.SMALL_GAIN);
        phrases.put("one shot", Effect.SMALL_GAIN);
        phrases.put("not even trying", Effect.SMALL_GAIN);
        phrases.put("eyes closed", Effect.SMALL_GAIN);
        phrases.put("actually insane", Effect.SMALL_GAIN);
        phrases.put("chat is this real", Effect.SMALL_GAIN);
        phrases.put("post it", Effect.SMALL_GAIN);
        phrases.put("send it", Effect.SMALL_GAIN);
        phrases.put("watch this", Effect.SMALL_GAIN);

        // The once-per-life gains.
        phrases.put("easy clap", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("1v1 me", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("cracked", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("built different", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("different breed", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("god gamer", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("unmatched", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("peaked", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("no scope", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("noscope", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("carried", Effect.ONCE_PER_LIFE_GAIN);
        phrases.put("free elo", Effect.ONCE_PER_LIFE_GAIN);

        phrases.put("mb", Effect.SMALL_LOSS);
        phrases.put("sry", Effect.SMALL_LOSS);
        phrases.put("my bad", Effect.SMALL_LOSS);
        phrases.put("my fault", Effect.SMALL_LOSS);
        phrases.put("that's on me", Effect.SMALL_LOSS);
        phrases.put("thats on me", Effect.SMALL_LOSS);
        phrases.put("lag spike", Effect.SMALL_LOSS);
        phrases.put("i lagged", Effect.SMALL_LOSS);
        phrases.put("im lagging", Effect.SMALL_LOSS);
        phrases.put("i'm lagging", Effect.SMALL_LOSS);
        phrases.put("wasn't ready", Effect.SMALL_LOSS);
        phrases.put("wasnt ready", Effect.SMALL_LOSS);
        phrases.put("not ready", Effect.SMALL_LOSS);
        phrases.put("rematch", Effect.SMALL_LOSS);
        phrases.put("one more", Effect.SMALL_LOSS);
        phrases.put("bad ping", Effect.SMALL_LOSS);
        phrases.put("whoops", Effect.SMALL_LOSS);
        phrases.put("yikes", Effect.SMALL_LOSS);

        phrases.put("l + ratio", Effect.L_RATIO);
        phrases.put("l+ratio", Effect.L_RATIO);
        phrases.put("l ratio", Effect.L_RATIO);
        phrases.put("ratio + l", Effect.L_RATIO);
        phrases.put("ratio+l", Effect.L_RATIO);

        // The bare hit; the longer combinations above claim their span first through the length sort.
        phrases.put("ratio", Effect.RATIO);

        phrases.put("skill issue", Effect.SKILL_ISSUE);
        phrases.put("skill diff", Effect.SKILL_ISSUE);
        phrases.put("sounds like a skill issue", Effect.SKILL_ISSUE);

        phrases.put("get good", Effect.GET_GOOD);
        phrases.put("git gud", Effect.GET_GOOD);
        phrases.put("gitgud", Effect.GET_GOOD);
        phrases.put("get better", Effect.GET_GOOD);
        phrases.put("practice more", Effect.GET_GOOD);
        phrases.put("uninstall", Effect.GET_GOOD);

        // gg is two letters, so it relies on the word boundaries below.
        phrases.put("gg", Effect.GG);
        phrases.put("ggs", Effect.GG);
        phrases.put("gg wp", Effect.GG);
        phrases.put("good game", Effect.GG);

        return phrases;
    }

    /** A phrase with its matcher already built. Patterns are compiled once, not once per chat message. */
    private record Entry(String phrase, Effect effect, Pattern pattern) {
    }

    private final List<Entry> entries = new ArrayList<>();

    /**
     * @param phrases the trigger table; keys are trimmed and lowercased here
     */
    public EgoPhrases(Map<String, Effect> phrases) {
        List<Entry> built = new ArrayList<>(phrases.size());
        for (Map.Entry<String, Effect> entry : phrases.entrySet()) {
            // A null key becomes empty and is then skipped, as is a null effect, so the table may
            // contain junk without failing construction.
            String phrase = entry.getKey() == null ? "" : entry.getKey().trim().toLowerCase(Locale.ROOT);
            if (phrase.isEmpty() || entry.getValue() == null) {
                continue;
            }
            built.add(new Entry(phrase, entry.getValue(), compile(phrase)));
        }
        // Longest first, so that on overlap the more specific phrase keeps the span.
        built.sort(Comparator.comparingInt((Entry e) -> e.phrase().length()).reversed());
        this.entries.addAll(built);
    }

    private static Pattern compile(String phrase) {
        // A boundary is the absence of a word character on either side, which also works for phrases
        // that begin or end with punctuation.
        return Pattern.compile("(?<!\\w)" + Pattern.quote(phrase) + "(?!\\w)");
    }

    /** Finds every phrase in {@code message}, in the order that they occur. */
    public List<Match> match(String message) {
        if (message == null || message.isBlank()) {
            return List.of();
        }
        // Patterns are built from lowercased keys, so the message must be lowercased the same way
        // or nothing with a capital letter would match.
        String haystack = message.toLowerCase(Locale.ROOT);

        // The accepted spans, so that a shorter phrase cannot reuse characters a longer one already took.
        List<Match> accepted = new ArrayList<>();
        // Entries run longest first, so by the time "ratio" is tried, "l + ratio" has already
        // claimed that span and the bare hit is rejected as overlapping.
        for (Entry entry : entries) {
            Matcher matcher = entry.pattern().matcher(haystack);
            // A rejected candidate does not end the search: a later occurrence of the same phrase
            // that overlaps nothing can still be accepted.
            while (matcher.find()) {
                Match candidate = new Match(entry.effect(), entry.phrase(), matcher.start(), matcher.end());
                if (!overlapsAccepted(accepted, candidate)) {
                    accepted.add(candidate);
                    // One accepted span per phrase per message.
                    break;
                }
            }
        }
        // Acceptance happened in phrase-length order; this restores message order, e.g. "mid ...
        // gg" reports mid first even though gg may have been accepted first.
        accepted.sort(Comparator.comparingInt(Match::start));
        return Collections.unmodifiableList(accepted);
    }

    private static boolean overlapsAccepted(List<Match> accepted, Match candidate) {
        for (Match existing : accepted) {
            // Spans are half-open [start, end), so two spans that only touch, such as 0-3 and 3-5,
            // do not overlap.
            if (candidate.start() < existing.end() && existing.start() < candidate.end()) {
                return true;
            }
        }
        return false;
    }
}
