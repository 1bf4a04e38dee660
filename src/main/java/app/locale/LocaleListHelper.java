/*
 * Reads locales from an Android Configuration, and writes them back by unwrapping the compat
 * wrapper to its platform list.
 */
package app.locale;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleListHelper {
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void setLocales(Configuration configuration, LocaleListCompat localeList) {
        configuration.setLocales(localeList.localeList.mLocaleList);
    }
}
