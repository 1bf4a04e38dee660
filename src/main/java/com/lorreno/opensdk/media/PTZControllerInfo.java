/*
 * A PTZ move request to the platform API "controlMovePTZ". build turns RequestData into JSON for
 * buildApi, together with the retry count. The Response ignores any reply data, so only the base
 * response's codes tell the outcome. channelId and operation travel as strings.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

/**
 * PTZ move request: operation "0".."3" moves up, down, left, right for duration ms, "10" stops.
 */
public class PTZControllerInfo extends BaseRequest {
    public static class Response extends BaseResponse {
        @Override
        public void parseData(JSONObject data) {}
    }
    //request data
    public static class RequestData {
        public String token                 = "";
        public String deviceId              = "";
        public String channelId             = "";
        public String operation             = "";
        /**
         * A primitive int, so an unset duration reads 0.
         */
        public int duration;
    }
    //public
    public RequestData data  = new RequestData();
    @Override
    public boolean build(int count) {
        return buildApi("controlMovePTZ", Utils.toJSONByBean(data), count,"F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
