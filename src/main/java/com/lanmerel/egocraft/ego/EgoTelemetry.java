/*
 * Keeps two static atomic counters, shared by every caller, of crit rolls evaluated and
 * suppressed; each recordCritRoll call also logs the roll at debug level, and reset zeroes both
 * counters.
 */
package com.lanmerel.egocraft.ego;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Thread-safe counters of evaluated and suppressed crit rolls. */
public final class EgoTelemetry {
    private static final Logger LOGGER = LoggerFactory.getLogger("egocraft/telemetry");
    private static final AtomicInteger critsEvaluated = new AtomicInteger(0);
    private static final AtomicInteger critsSuppressed = new AtomicInteger(0);

    private EgoTelemetry() {
    }

    /**
     * Every call adds one to the evaluated count, but adds one to the suppressed count only when
     * suppressed is true, so a reader can compute a suppression rate.
     */
    public static void recordCritRoll(float score, float chance, boolean suppressed) {
        critsEvaluated.incrementAndGet();
        if (suppressed) {
            critsSuppressed.incrementAndGet();
        }
        LOGGER.debug("crit roll at ego {}: chance {} -> {}", score, chance, suppressed ? "SUPPRESSED" : "kept");
    }

    public static int getCritsEvaluated() {
        return critsEvaluated.get();
    }

    public static int getCritsSuppressed() {
        return critsSuppressed.get();
    }

    public static void reset() {
        critsEvaluated.set(0);
        critsSuppressed.set(0);
    }
}
