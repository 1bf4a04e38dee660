/*
 * Wraps a platform locale-list holder: equality is delegated to the wrapper, while hashing and
 * text come from its inner list. Loading the class first runs LocaleInitializer once.
 */
package app.locale;

public final class LocaleListCompat {
    public final LocaleListPlatformWrapper localeList;

    static {
        LocaleInitializer.initialize();
    }

    public LocaleListCompat(LocaleListPlatformWrapper list) {
        localeList = list;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LocaleListCompat)) {
            return false;
        }

        LocaleListCompat otherWrapper = (LocaleListCompat) other;
        return localeList.equals(otherWrapper.localeList);
    }

    @Override
    public int hashCode() {
        // Hashes the inner list directly.
        return localeList.mLocaleList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.mLocaleList.toString();
    }
}
