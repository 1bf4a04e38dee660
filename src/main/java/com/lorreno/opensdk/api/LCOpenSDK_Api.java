/*
 * Static entry to the cloud API, with one Client shared by every caller. initOpenApi validates the
 * parameters, sets up ClientEnvironment and gives that Client its host. request and the query
 * helpers then hand each request to it. The host is set only inside initOpenApi, so requests sent
 * before that go out on whatever host the Client already had.
 */
package com.lorreno.opensdk.api;

import com.lorreno.opensdk.api.bean.QueryLocalRecords;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.Client;
import com.lorreno.opensdk.api.client.ClientEnvironment;

/**
 * Open API entry: initOpenApi sets the cloud host, and every request then goes through one Client.
 */
public class LCOpenSDK_Api {
    /**
     * Setting (system property) that points the cloud host at another server, e.g. a local one;
     * unset, the host given to initOpenApi is used.
     */
    public static final String HOST_SETTING = "lorreno.openapi.host";

    private static final Client client = new Client();

    public static void initOpenApi(InitParams params) {
        params.checkParam();
        ClientEnvironment.init();
        client.setHost(System.getProperty(HOST_SETTING, params.getHost()));
    }

    public static BaseResponse request(BaseRequest request, int timeout) {
        return client.request(request, timeout);
    }

    public static BaseResponse getQueryLocalRecords(String token, String deviceId, String channelId, String beginTime,
                                                    String endTime, String type, String queryRange) {
        // Copies each argument into the body bean field by field, then sends it through request
        // with a timeout of 0, which Client receives unchanged.
        QueryLocalRecords request = new QueryLocalRecords();
        request.data.token = token;
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.type = type;
        request.data.queryRange = queryRange;
        return request(request, 0);
    }
}
