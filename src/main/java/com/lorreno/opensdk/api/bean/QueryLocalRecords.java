/*
 * Request for the recording list stored on the device itself. It is built like QueryCloudRecords,
 * through the "pass" path with method queryLocalRecords, but it adds a type field. Its response
 * maps result.data into a list of Record beans with Gson.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryLocalRecords extends BaseRequest {
    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data) {
            // Gson matches JSON keys to field names exactly, so a record's channel id is read only
            // from "channelID". Keys absent from the JSON keep the initial value, such as "" or an
            // empty records list.
            this.data = Utils.toBeanByJSON(data, ResponseData.class);
        }
    }
    public static class ResponseData {
        public static class Record {
            public String recordId              = "";
            public String beginTime             = "";
            public String endTime               = "";
            public String channelID             = "";
            public String fileLength            = "";
            public String type                  = "";
        }
        public List<Record> records             = new ArrayList<>();
    }
    /** Same page request as QueryCloudRecords.Request. */
    public static class Request extends QueryCloudRecords.Request {
        public Request(String token, String beginTime, String endTime, int channelId, int offset, String type) {
            super(token, beginTime, endTime, channelId, offset, type);
        }
    }
    //request data
    public static class RequestData {
        public String token                         = "";
        public final String method                  = "queryLocalRecords";
        public String deviceId                      = "";
        public String channelId                     = "";
        public String beginTime                     = "";
        public String endTime                       = "";
        /**
         * type exists only in the local query's body; the cloud body has no such field.
         */
        public String type                          = "";
        public String queryRange                    = "";
    }
    //public
    public RequestData data  = new RequestData();
    @Override
    public boolean build(int count) {
        // Same build as the cloud query. Only the method value in data tells the two APIs apart
        // when buildApi derives the apiId.
        return buildApi("pass", Utils.toJSONByBean(data), count,"F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
