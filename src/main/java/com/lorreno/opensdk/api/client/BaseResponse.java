/*
 * Holds one API answer, filled through the setters. parse then reads result.code and result.msg
 * from the body and hands result.data to the subclass's parseData.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.BaseLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An API answer: the HTTP code and message, the (decrypted) body, and from the body's
 * {"result":{"code","msg","data"}} the API's own code and message; subclasses read data.
 */
public abstract class BaseResponse {
    private int code;
    private String desc;
    private String body;
    /**
     * Start as "", and optString returns "" for missing keys, so these getters never return null.
     */
    private String apiRetCode = "";
    private String apiRetMsg = "";

    public abstract void parseData(JSONObject data);

    /**
     * False when the body is not such a JSON object, which makes Client send the request once
     * more.
     */
    public boolean parse(String apiId) {
        try {
            JSONObject result = new JSONObject(body).getJSONObject("result");
            apiRetCode = result.optString("code");
            apiRetMsg = result.optString("msg");
            // A missing or non-object data is skipped, so parseData is never called with null.
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                parseData(data);
            }
            return true;
        } catch (JSONException | NullPointerException e) {
            BaseLogger.e(apiId + " response parse failed: " + e);
            return false;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }
}
