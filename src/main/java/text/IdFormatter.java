/*
 * join, concat and joinInt append to the caller's builder and return its full text, so the builder
 * keeps the added parts. format puts the prefix first, so 3 with "n=" gives "n=3", and its
 * three-argument overload logs that text at debug level.
 */
package text;

import android.util.Log;

/**
 * String helper shared by several areas: appends the parts to
 * the builder, or logs a count after a prefix.
 */
public final class IdFormatter {
    public static String join(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }

    public static String concat(StringBuilder builder, String middle, String end) {
        return join(builder, middle, end);
    }

    public static String joinInt(StringBuilder builder, int middle, String end) {
        return builder.append(middle).append(end).toString();
    }

    public static String format(int n, String prefix) {
        return prefix + n;
    }

    public static void format(int n, String prefix, String tag) {
        Log.d(tag, format(n, prefix));
    }
}
