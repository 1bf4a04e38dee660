/*
 * Describes the deviceVersionList call: a token and a deviceIds string go out as JSON through
 * buildApi, and the reply maps onto a count plus one element per device. Each element gives the
 * device's current version, whether an upgrade is offered and the upgrade package details. String
 * fields default to empty, and the nested object and the list are created up front, so any value
 * not filled by parsing stays non-null.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceVersionList extends BaseRequest {
    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data) {
            this.data = Utils.toBeanByJSON(data, ResponseData.class);
        }
    }
    public static class ResponseData {
        public static class DeviceVersionListElement {
            public static class UpgradeInfo {
                public String packageUrl        = "";
                public String description       = "";
                public String version           = "";
            }
            public boolean canBeUpgrade;
            public UpgradeInfo upgradeInfo      = new UpgradeInfo();
            public String version               = "";
            public String deviceId              = "";
        }
        public int count;
        public List<DeviceVersionListElement> deviceVersionList  = new ArrayList<>();
    }
    //request data
    public static class RequestData {
        public String token                         = "";
        public final String method                  = "deviceVersionList";
        public String deviceIds                     = "";
    }
    //public
    public RequestData data  = new RequestData();
    @Override
    public boolean build(int count) {
        // Uses the "pass" path where BindDeviceChannelInfo uses "opensdk/pass"; both go through
        // the same buildApi with the shared count and "F".
        return buildApi("pass", Utils.toJSONByBean(data), count,"F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
