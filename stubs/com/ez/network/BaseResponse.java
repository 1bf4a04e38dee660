// Stand-in for the camera vendor's RTC SDK response parser base (com.ez.network).
package com.ez.network;

import org.json.JSONException;

public abstract class BaseResponse {
    public abstract int parseCode(String json);

    public abstract Object parse(String json) throws JSONException;
}
