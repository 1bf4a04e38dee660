/*
 * Requests a play token key: only the caller's token is serialized and sent through buildApi under
 * "getPlayTokenkey", and the reply's playTokenKey is mapped onto ResponseData. Unlike the other
 * request beans, RequestData carries no method field, and the API name is given as the path
 * instead.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class GetPlayTokenkey extends BaseRequest {
    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data) {
            this.data = Utils.toBeanByJSON(data, ResponseData.class);
        }
    }
    public static class ResponseData {
        public String playTokenKey = "";
    }
    //request data
    public static class RequestData {
        public String token = "";
    }
    //public
    public RequestData data  = new RequestData();
    @Override
    public boolean build(int count) {
        return buildApi("getPlayTokenkey", Utils.toJSONByBean(data), count,"F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
