// Stand-in for the camera vendor's RTC SDK request body base (com.ez.network): subclasses carry the
// request parameters in @HttpParam fields.
package com.ez.network;

import android.content.Context;

public class BaseInfo {
    public final Context context;

    public BaseInfo(Context context) {
        this.context = context;
    }
}
