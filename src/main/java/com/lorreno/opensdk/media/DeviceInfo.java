/*
 * A request to the platform's "opensdk/pass" API carrying method "deviceInfo" for one device.
 * build serializes RequestData to JSON and hands it, together with the retry count, to buildApi.
 * createResponse supplies the Response that maps the reply's data into a Device. ResponseData only
 * nests StreamInfo, a set of strings that the cloud record request reuses.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

/**
 * The platform's play description of a device. A non-empty path ("0/real/1/", "/playback/ID",
 * "/playback/0/START-END", with /encrypt, /RTSV1, /PBSV1, /TCM and /assistStream options) also
 * asks for a prepared stream, returned as streamInfo.
 */
public class DeviceInfo extends BaseRequest {
    public static class Response extends BaseResponse {
        public Device data;

        @Override
        public void parseData(JSONObject data) {
            this.data = Utils.toBeanByJSON(data, Device.class);
        }
    }

    public static class ResponseData {
        public static class StreamInfo {
            public String requestType;
            public String recordId;
            public String channelId;
            /**
             * Kept as a string; PlayCloudProxy treats only "1" as encrypted and anything else,
             * null included, as not encrypted.
             */
            public String encrypt;
            public String type;
            public String startTime;
            public String endTime;
            public String streamId;
            public String streamAddr;
        }
    }

    //request data
    public static class RequestData {
        public String token = "";
        /**
         * final, so every serialized body names method "deviceInfo" inside the generic pass API
         * call.
         */
        public final String method = "deviceInfo";
        public String deviceId = "";
        /**
         * token, deviceId and path default to empty strings rather than null.
         */
        public String path = "";
    }

    //public
    public RequestData data = new RequestData();

    @Override
    public boolean build(int count) {
        return buildApi("opensdk/pass", Utils.toJSONByBean(data), count, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
