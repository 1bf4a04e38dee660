/*
 * Requests a real-time communication token for a user and room by posting a parameter object to
 * one backend endpoint and turning the JSON reply into a TokenInfo. Callers reach it through one
 * shared ErtcAPI instance.
 */
package com.ez.ertcengine.api;

import android.content.Context;

import com.ez.baselib.utils.GsonUtils;
import com.ez.baselib.utils.NetLineConfigUtils;
import com.ez.ertcengine.model.TokenInfo;
import com.ez.network.APIResponse;
import com.ez.network.BaseException;
import com.ez.network.BaseInfo;
import com.ez.network.HeaderInfo;
import com.ez.network.RestfulUtils;
import com.ez.network.anotation.HttpParam;

import org.json.JSONException;
import org.json.JSONObject;

public class ErtcAPI {

    private static ErtcAPI mEzAPI;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ErtcAPI getInstance() {
        if (mEzAPI == null) {
            mEzAPI = new ErtcAPI();
        }
        return mEzAPI;
    }



    public TokenInfo getRtcToken(final Context context, final String userId,
                                 final String roomId, String rtctoken, int supplier) throws BaseException {

        TokenInfo mTokenInfo = null;
        try {
            // The HttpParam-annotated fields of this anonymous BaseInfo hold the request values,
            // each under its annotation name.
            mTokenInfo = (TokenInfo) RestfulUtils.getInstance().post(new HeaderInfo(), new BaseInfo(context) {
                @HttpParam(name = "userId")
                private final String mUserId = userId;

                @HttpParam(name = "roomId")
                private final String mRoomId = roomId;

                @HttpParam(name = "supplier")
                private final int mSupplier = supplier;

                @HttpParam(name = "rtctoken")
                private final String token = rtctoken;

                // The line id is read once, when this request object is built.
                @HttpParam(name = "lineId")
                private final int line = NetLineConfigUtils.getNetLineId(context);
            }, "/api/v3/rtc/token", new APIResponse() {
                @Override
                public Object parse(String json) throws JSONException {
                    parseCode(json);
                    JSONObject jsonObject = new JSONObject(json);
                    // The TokenInfo is built with Gson from the reply's data field.
                    return  GsonUtils.fromJson(jsonObject.optString("data"), TokenInfo.class);
                }
            }, false);
        } catch (Exception e) {
            // Any exception, including a BaseException from the post, is printed and not rethrown,
            // so the caller gets null.
            e.printStackTrace();
        }
        return mTokenInfo;
    }

}
