// Stand-in for the camera vendor's RTC SDK network-line setting (com.ez.baselib): the line chosen in
// the app's preferences, 0 (the default line) when none was chosen.
package com.ez.baselib.utils;

import android.content.Context;

public final class NetLineConfigUtils {
    private NetLineConfigUtils() {
    }

    public static int getNetLineId(Context context) {
        return context.getSharedPreferences("ez_net_line", Context.MODE_PRIVATE).getInt("lineId", 0);
    }
}
