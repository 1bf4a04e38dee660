/*
 * Describes one API call that sends a token with a device and channel pair and receives the
 * channel's name, picture, online, share and alarm fields. build serializes the public data field
 * to JSON and hands it to buildApi with the path "opensdk/pass". createResponse supplies the
 * Response, whose parseData maps the returned JSON onto ResponseData.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class BindDeviceChannelInfo extends BaseRequest {
    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data) {
            this.data = Utils.toBeanByJSON(data, ResponseData.class);
        }
    }

    public static class ResponseData {
        public String csStatus                      = "";
        public String deviceId                      = "";
        public String shareFunctions                = "";
        public String channelName                   = "";
        public String channelPicUrl                 = "";
        public String channelOnline                 = "";
        public String shareStatus                   = "";
        public int channelId;
        public int alarmStatus;
    }
    //request data
    public static class RequestData {
        public String token                                  = "";
        /**
         * Sent as a string here, while ResponseData reports channelId as an int.
         */
        public String channelId                              = "";
        public final String method                           = "bindDeviceChannelInfo";
        public String deviceId                               = "";
    }
    //public
    public RequestData data  = new RequestData();
    @Override
    public boolean build(int count) {
        // count is the shared counter that Client passes to every build call, and the "F" flag
        // goes through unchanged.
        return buildApi("opensdk/pass", Utils.toJSONByBean(data), count,"F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
