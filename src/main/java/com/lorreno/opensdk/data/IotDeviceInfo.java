/*
 * Holds the device and product ids a device reports. Parser takes a JSON reply and uses its "data"
 * object when present, or else the whole reply. Gson then maps that object by field name into
 * result.
 */
package com.lorreno.opensdk.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * What an IoT device reports about itself on its hotspot (/deviceinfo/get).
 */
public class IotDeviceInfo {
    public String deviceId;
    public String productId;

    public static class Parser {
        public IotDeviceInfo result;

        public void parse(JsonObject response) {
            JsonObject data = response.has("data") ? response.getAsJsonObject("data") : response;
            result = new Gson().fromJson(data, IotDeviceInfo.class);
        }
    }
}
