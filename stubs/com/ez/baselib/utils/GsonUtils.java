// Stand-in for the camera vendor's RTC SDK JSON helper (com.ez.baselib), backed by Gson.
package com.ez.baselib.utils;

import com.google.gson.Gson;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
