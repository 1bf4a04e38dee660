/*
 * A no-op hook: calling initialize any number of times changes nothing.
 */
package app.locale;

public final class LocaleInitializer {
    // Nothing needs setting up before the first LocaleListCompat.
    public static void initialize() {
    }
}
