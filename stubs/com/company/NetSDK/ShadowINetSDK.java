package com.company.NetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import wifi.WifiEntry;
import wlan.NetInterface;
import wlan.WlanConfig;
import wlan.WlanQueryResult;

/**
 * Stand-in for the device library behind INetSDK (Robolectric shadow; robolectric.properties
 * lists it): devices on the LAN, seeded from device-data.json beside this file (or the file the
 * system property lorreno.device.data names), each with its address, admin password, interfaces,
 * "WLan" config and the Wi-Fi networks it sees with their passwords. Logins check the password;
 * a device takes a new network (SetNewDevConfig, SetDevWifiInfo) only when it sees it and the key
 * is right, and then keeps it. Failures leave their code for GetLastError.
 */
@Implements(value = INetSDK.class, isInAndroidSdk = false)
public class ShadowINetSDK {
    public static final int ERROR_NO_DEVICE = 0x80000001;
    public static final int ERROR_PASSWORD = 0x80000002;
    public static final int ERROR_HANDLE = 0x80000003;
    public static final int ERROR_WIFI_REFUSED = 0x80000004;
    public static final int ERROR_DATA = 0x80000005;

    private static JsonArray devices;
    private static final Map<Long, JsonObject> logins = new HashMap<>();
    private static long nextHandle = 1;
    private static int lastError;

    @Resetter
    public static synchronized void reset() {
        devices = null;
        logins.clear();
        lastError = 0;
    }

    private static synchronized JsonArray devices() {
        if (devices == null) {
            String path = System.getProperty("lorreno.device.data", "stubs/com/company/NetSDK/device-data.json");
            try {
                devices = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("devices");
            } catch (IOException e) {
                throw new IllegalStateException("device data " + path, e);
            }
        }
        return devices;
    }

    private static JsonObject deviceAt(byte[] ip) {
        String address = text(ip);
        JsonArray all = devices();
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i).getAsJsonObject(), "ip").equals(address)) {
                return all.get(i).getAsJsonObject();
            }
        }
        return fail(ERROR_NO_DEVICE);
    }

    private static JsonObject loggedIn(long handle) {
        JsonObject device = logins.get(handle);
        return device != null ? device : fail(ERROR_HANDLE);
    }

    private static JsonObject fail(int error) {
        lastError = error;
        return null;
    }

    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    private static void put(byte[] target, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length));
    }

    /** Fills the entries with the networks the device sees; returns their number. */
    private static int scan(JsonObject device, WifiEntry[] entries) {
        JsonArray networks = device.getAsJsonArray("networks");
        int n = Math.min(networks.size(), entries.length);
        for (int i = 0; i < n; i++) {
            put(entries[i].ssid, str(networks.get(i).getAsJsonObject(), "ssid"));
            entries[i].encryption = networks.get(i).getAsJsonObject().get("encryption").getAsInt();
        }
        return n;
    }

    /** The device joins ssid when it sees it and key is its password. */
    private static synchronized boolean join(JsonObject device, String ssid, String key) {
        JsonArray networks = device.getAsJsonArray("networks");
        for (int i = 0; i < networks.size(); i++) {
            JsonObject network = networks.get(i).getAsJsonObject();
            if (str(network, "ssid").equals(ssid) && str(network, "password").equals(key)) {
                JsonObject wlan = device.getAsJsonObject("wlan");
                JsonArray keys = new JsonArray();
                keys.add(key);
                wlan.addProperty("ssid", ssid);
                wlan.add("keys", keys);
                return true;
            }
        }
        lastError = ERROR_WIFI_REFUSED;
        return false;
    }

    @Implementation
    protected static synchronized long LoginWithHighLevelSecurity(NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY input, NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY output) {
        JsonObject device = deviceAt(input.ip);
        if (device == null) {
            return 0;
        }
        if (!"admin".equals(text(input.userName)) || !str(device, "password").equals(text(input.password))) {
            lastError = ERROR_PASSWORD;
            return 0;
        }
        long handle = nextHandle++;
        logins.put(handle, device);
        return handle;
    }

    @Implementation
    protected static synchronized boolean Logout(long loginHandle) {
        return logins.remove(loginHandle) != null || fail(ERROR_HANDLE) != null;
    }

    @Implementation
    protected static synchronized int GetLastError() {
        return lastError;
    }

    @Implementation
    protected static synchronized boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION definition, int timeout) {
        return loggedIn(loginHandle) != null;
    }

    @Implementation
    protected static synchronized boolean QueryDevStateEx(long loginHandle, int type, Object buffer, int bufferSize, Integer returnedSize) {
        JsonObject device = loggedIn(loginHandle);
        // Only query type 69 is answered here, and only with interface names. A logged-in call
        // with any other type gives false and leaves lastError as it was, where the library
        // answers many query types.
        if (device == null || type != 69) {
            return false;
        }
        NetInterface[] interfaces = (NetInterface[]) buffer;
        JsonArray names = device.getAsJsonArray("interfaces");
        for (int i = 0; i < names.size() && i < interfaces.length; i++) {
            put(interfaces[i].name, names.get(i).getAsString());
        }
        return true;
    }

    @Implementation
    protected static synchronized boolean QueryDevInfo(long loginHandle, int type, Object input, Object output, Object reserved, int timeout) {
        JsonObject device = loggedIn(loginHandle);
        if (device == null || type != 25) {
            return false;
        }
        WlanQueryResult result = (WlanQueryResult) output;
        result.count = scan(device, result.entries);
        return true;
    }

    @Implementation
    protected static synchronized boolean GetDevConfig(long loginHandle, int command, int channel, Object[] buffer, Integer returnedSize, int timeout) {
        JsonObject device = loggedIn(loginHandle);
        if (device == null || command != 88) {
            return false;
        }
        WlanQueryResult result = (WlanQueryResult) buffer[0];
        result.count = scan(device, result.entries);
        return true;
    }

    @Implementation
    protected static synchronized boolean GetDevWifiListInfo(NET_IN_GET_DEV_WIFI_LIST input, NET_OUT_GET_DEV_WIFI_LIST output, int timeout) {
        JsonObject device = deviceAt(input.data);
        return device != null && scan(device, output.wifiList) >= 0;
    }

    @Implementation
    protected static synchronized boolean SetDevWifiInfo(NET_IN_SET_DEV_WIFI input, NET_OUT_SET_DEV_WIFI output, int timeout) {
        JsonObject device = deviceAt(input.ip);
        if (device == null) {
            return false;
        }
        String key = input.encryption >= 4 && input.encryption <= 12 ? text(input.wpaKeys) : text(input.keys[0]);
        return join(device, text(input.ssid), key);
    }

    /** Writes the device's "WLan" config as JSON text, NUL-terminated. */
    @Implementation
    protected static synchronized boolean GetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, int bufferSize, Integer error, int timeout) {
        JsonObject device = loggedIn(loginHandle);
        if (device == null || !"WLan".equals(command)) {
            return false;
        }
        JsonArray entries = new JsonArray();
        entries.add(device.getAsJsonObject("wlan"));
        JsonObject config = new JsonObject();
        config.add("entries", entries);
        String text = config.toString();
        if (text.length() >= bufferSize) {
            return fail(ERROR_DATA) != null;
        }
        text.getChars(0, text.length(), buffer, 0);
        buffer[text.length()] = 0;
        return true;
    }

    @Implementation
    protected static synchronized boolean SetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, long bufferSize, Integer error, Integer restart, int timeout) {
        JsonObject device = loggedIn(loginHandle);
        if (device == null || !"WLan".equals(command)) {
            return false;
        }
        JsonObject entry = JsonParser.parseString(chars(buffer)).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
        JsonArray keys = entry.getAsJsonArray("keys");
        return join(device, str(entry, "ssid"), keys.size() > 0 ? keys.get(0).getAsString() : "");
    }

    /** The library's JSON text to struct conversion, for "WLan" configs. */
    @Implementation
    protected static synchronized boolean ParseData(String command, char[] input, Object output, Object reserved) {
        // Every command but WLan fails here with ERROR_DATA, while the library converts many
        // config commands.
        if (!"WLan".equals(command) || !(output instanceof WlanConfig)) {
            return fail(ERROR_DATA) != null;
        }
        JsonArray entries = JsonParser.parseString(chars(input)).getAsJsonObject().getAsJsonArray("entries");
        WlanConfig config = (WlanConfig) output;
        config.entries = new WlanConfig.Entry[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            JsonObject source = entries.get(i).getAsJsonObject();
            WlanConfig.Entry entry = new WlanConfig.Entry();
            put(entry.name, str(source, "name"));
            put(entry.ssid, str(source, "ssid"));
            JsonArray keys = source.getAsJsonArray("keys");
            for (int k = 0; k < keys.size() && k < entry.keys.length; k++) {
                put(entry.keys[k], keys.get(k).getAsString());
            }
            JsonArray dns = source.getAsJsonArray("dns");
            for (int d = 0; d < dns.size() && d < entry.network.dnsServers.length; d++) {
                put(entry.network.dnsServers[d], dns.get(d).getAsString());
            }
            config.entries[i] = entry;
        }
        return true;
    }

    /** The library's struct to JSON text conversion, for "WLan" configs. */
    @Implementation
    protected static synchronized boolean PacketData(String command, Object input, char[] output, int outputSize) {
        if (!"WLan".equals(command) || !(input instanceof WlanConfig)) {
            return fail(ERROR_DATA) != null;
        }
        JsonArray entries = new JsonArray();
        for (WlanConfig.Entry entry : ((WlanConfig) input).entries) {
            JsonArray keys = new JsonArray();
            for (byte[] key : entry.keys) {
                keys.add(text(key));
            }
            JsonArray dns = new JsonArray();
            for (byte[] server : entry.network.dnsServers) {
                dns.add(text(server));
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", text(entry.name));
            item.addProperty("ssid", text(entry.ssid));
            item.add("keys", keys);
            item.add("dns", dns);
            entries.add(item);
        }
        JsonObject config = new JsonObject();
        config.add("entries", entries);
        String text = config.toString();
        if (text.length() >= outputSize) {
            return fail(ERROR_DATA) != null;
        }
        text.getChars(0, text.length(), output, 0);
        return true;
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static String chars(char[] buffer) {
        int n = 0;
        while (n < buffer.length && buffer[n] != 0) {
            n++;
        }
        return new String(buffer, 0, n);
    }
}
