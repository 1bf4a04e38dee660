/*
 * Request for the cloud-recording list of one device channel. Callers fill data, and build
 * serialises it with Gson and points it at the "pass" path, so the API is picked by the body's
 * method field. The nested Request carries one page of a query and turns its offset into the
 * queryRange text.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class QueryCloudRecords extends BaseRequest {
    /** The records stay in the body (result.data.records); callers parse them from there. */
    public static class Response extends BaseResponse {
        /**
         * Reads nothing from data, so a caller gets the API code, the message and the raw body
         * only.
         */
        @Override
        public void parseData(JSONObject data) {}
    }
    /** One page of a query: queryRange is offset+1 to offset+100. The device is added by the caller. */
    public static class Request {
        public final String token;
        public final String beginTime;
        public final String endTime;
        public final int channelId;
        public final int offset;
        public final String type;

        public Request(String token, String beginTime, String endTime, int channelId, int offset, String type) {
            this.token = token;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.channelId = channelId;
            this.offset = offset;
            this.type = type;
        }

        public String getQueryRange() {
            // Pages hold 100 records and count from 1: offset 0 gives "1-100", and offset 200
            // gives "201-300".
            return (offset + 1) + "-" + (offset + 100);
        }
    }
    //request data
    public static class RequestData {
        public String token                         = "";
        /**
         * Gson serialises final fields, so every body names queryCloudRecords, and buildApi reads
         * it back as the apiId.
         */
        public final String method                  = "queryCloudRecords";
        public String deviceId                      = "";
        public String channelId                     = "";
        public String beginTime                     = "";
        public String endTime                       = "";
        public String queryRange                    = "";
    }
    //public
    public RequestData data  = new RequestData();
    @Override
    public boolean build(int count) {
        // Always the "pass" path with flag "F". It returns false only when buildApi cannot parse
        // the JSON.
        return buildApi("pass", Utils.toJSONByBean(data), count,"F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
