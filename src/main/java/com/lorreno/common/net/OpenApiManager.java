/*
 * Builds URL templates for an HTTP service reached on a device's own address, then offers three
 * calls that fill in that address with String.format and post through OpenHttpSend.executeIot.
 * Device info is parsed from the response; the registration and Wi-Fi calls discard it. Any
 * network or parse failure arrives as the BusinessException thrown by OpenHttpSend.
 */
package com.lorreno.common.net;

import com.google.gson.JsonObject;
import com.lorreno.opensdk.burypoint.LCOpenSDK_BuryPoint;
import com.lorreno.opensdk.data.IotDeviceInfo;

import java.util.HashMap;
import java.util.Map;

import text.IdFormatter;

public class OpenApiManager {
    /**
     * Passed as the timeout to every executeIot call below.
     */
    private static int TIME_OUT = 45000;
    private static int DMS_TIME_OUT = 45000;

    public static class IOT {
        private static String PREFIX = "http://";
        // the device's gateway; -Dlorreno.iot.thingHost=HOST:PORT points it elsewhere
        private static String THING_HOST = System.getProperty("lorreno.iot.thingHost", "%s:13015") + "/things";
        private static String VERSION = "/v1";
        public static String GET_DEVICEINFO_FORBIND = "iot.manager.GetDeviceInfoForBind";
        public static String BIND_DEVICE = "iot.manager.BindDevice";
        /**
         * Sent to the device by regserverConf; Integer.getInteger on the next line falls back to
         * 10001 when the port property is absent or not a number.
         */
        public static String IOT_REG_CLOUD_HOST = System.getProperty("lorreno.iot.regHost", "iotaccess.example");
        public static int IOT_REG_CLOUD_PORT = Integer.getInteger("lorreno.iot.regPort", 10001);
        /**
         * Each URL keeps THING_HOST's %s, so callers must format it with the device IP; if the
         * thingHost property is set without %s, String.format ignores the IP argument.
         */
        public static String GET_IOTDEVICEINFO_BYHOTSPORT = IdFormatter.concat(new StringBuilder().append(PREFIX).append(THING_HOST), VERSION, "/deviceinfo/get");
        public static String REGSERVER_CONF = IdFormatter.concat(new StringBuilder().append(PREFIX).append(THING_HOST), VERSION, "/dcs/cloud/regserver/conf");
        public static String WIRELESS_WIFI_SET = IdFormatter.concat(new StringBuilder().append(PREFIX).append(THING_HOST), VERSION, "/wireless/wifi/set");

        public static String KEEPALIVE = IdFormatter.concat(new StringBuilder().append(PREFIX).append(THING_HOST), VERSION, "/dcs/keepalive");
        public static String DEVICE_LOGIN = IdFormatter.concat(new StringBuilder().append(PREFIX).append(THING_HOST), VERSION, "/dcs/login");
    }

    public static IotDeviceInfo getIotDeviceInfoByHotsPort(String deviceIp) {
        // A null params map becomes an empty one in executeIot, so this posts an empty JSON
        // object.
        JsonObject response = OpenHttpSend.executeIot(null, String.format(IOT.GET_IOTDEVICEINFO_BYHOTSPORT, deviceIp), TIME_OUT);
        IotDeviceInfo.Parser iotHotspotInfo = new IotDeviceInfo.Parser();
        iotHotspotInfo.parse(response);
        return iotHotspotInfo.result;
    }

    public static void regserverConf(String deviceIp) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("addr", IOT.IOT_REG_CLOUD_HOST);
        params.put("port", IOT.IOT_REG_CLOUD_PORT);
        OpenHttpSend.executeIot(params, String.format(IOT.REGSERVER_CONF, deviceIp), TIME_OUT);
    }

    public static void setIotNetworkInfo(String deviceIp, String ssid, String psw, String mode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("SSID", ssid);
        params.put("encryption", mode);
        params.put("requestID", LCOpenSDK_BuryPoint.getRequestid());
        // The password goes in the body in full; only OpenHttpSend's log copy masks it.
        params.put("password", psw);
        OpenHttpSend.executeIot(params, String.format(IOT.WIRELESS_WIFI_SET, deviceIp), TIME_OUT);
    }

}
