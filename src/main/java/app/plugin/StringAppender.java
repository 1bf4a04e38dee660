/*
 * Stateless static helpers behind a private constructor; stamp returns what setTimestamp returns,
 * so a caller can pass its result straight to report.
 */
package app.plugin;

import com.lorreno.opensdk.burypoint.BuryPointManager;
import com.lorreno.opensdk.data.BuryPointData;

/**
 * Small shared helpers: message prefixing and time-stamped telemetry reports.
 */
public final class StringAppender {
    private StringAppender() {
    }

    /**
     * Java string concatenation turns a null argument into the text null.
     */
    public static String append(String prefix, String text) {
        return prefix + text;
    }

    public static BuryPointData stamp(long timestamp, BuryPointData data) {
        return data.setTimestamp(timestamp);
    }

    public static void report(BuryPointData data, BuryPointManager manager) {
        manager.report(data);
    }
}
