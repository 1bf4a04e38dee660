/*
 * Wraps a platform LocaleList so that equality and hashing both delegate to it. Two wrappers are
 * equal exactly when their lists are equal, and a wrapper's hash is its list's own hash.
 */
package app.locale;

import android.os.LocaleList;

public final class LocaleListPlatformWrapper {
    public final LocaleList mLocaleList;

    public LocaleListPlatformWrapper(LocaleList localeList) {
        mLocaleList = localeList;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleListPlatformWrapper
              && mLocaleList.equals(((LocaleListPlatformWrapper) other).mLocaleList);
    }

    @Override
    public int hashCode() {
        return mLocaleList.hashCode();
    }
}
