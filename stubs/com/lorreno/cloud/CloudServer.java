package com.lorreno.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.opensdk.api.client.ClientEnvironment;
import com.lorreno.opensdk.api.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the open platform's API server: an HTTP server on 127.0.0.1 (a free port) that
 * answers the SDK's Client from cloud-data.json beside this file (or the file the system property
 * lorreno.cloud.data names): the app's keys, the access tokens and their play-token keys, the
 * stream server, and the devices with their channels and records. It checks what Client sends
 * (ak, Content-MD5 and signature, see BaseRequest; the body AES-encrypted with the app's body
 * keys) and answers {"result":{"code","msg","data"}} encrypted the same way. APIs are found by
 * the path's last segment, or by the body's "method" for "pass"; each has one handler
 * (handle(name, api)), and a handler may change the data it answers from.
 *
 * Point the SDK at it with host() (Client.setHost, or -Dlorreno.openapi.host for LCOpenSDK_Api) and
 * useKeys().
 */
public final class CloudServer {
    /** One API: its answer's data from the request parameters, or an ApiError. */
    public interface Api {
        JsonElement answer(CloudServer cloud, JsonObject params) throws ApiError;
    }

    public static final class ApiError extends Exception {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Pattern REAL = Pattern.compile("^/?(\\d+)/real/(\\d+)/");
    private static final Pattern BY_TIME = Pattern.compile("^/playback/(\\d+)/([^/]+)-([^/]+)");
    private static final Pattern BY_RECORD = Pattern.compile("^/playback/([^/]+)");

    private final JsonObject data;
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer server;

    private CloudServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::exchange);
        server.start();
        handle("getPlayTokenkey", (cloud, p) -> object("playTokenKey", str(cloud.token(p), "playTokenKey")));
        handle("bindDeviceChannelInfo", CloudServer::bindDeviceChannelInfo);
        handle("deviceVersionList", CloudServer::deviceVersionList);
        handle("deviceInfo", CloudServer::deviceInfo);
        RecordApis.register(this);
    }

    public static CloudServer start() throws IOException {
        String path = System.getProperty("lorreno.cloud.data", "stubs/com/lorreno/cloud/cloud-data.json");
        return new CloudServer(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public void handle(String name, Api api) {
        apis.put(name, api);
    }

    /** "127.0.0.1:PORT", for Client.setHost. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Gives ClientEnvironment the app's keys from the data file. */
    public void useKeys() {
        JsonObject app = data.getAsJsonObject("app");
        ClientEnvironment.setSystem(str(app, "appId"), str(app, "appSecret"));
        ClientEnvironment.setAk(str(app, "ak"));
        ClientEnvironment.setSk(str(app, "sk"));
        ClientEnvironment.setBodyAk(str(app, "bodyAk"));
        ClientEnvironment.setBodySk(str(app, "bodySk"));
    }

    public JsonObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        JsonObject app = data.getAsJsonObject("app");
        String answer;
        int status = 200;
        try {
            byte[] key = Utils.complexKeyBytes(str(app, "bodyAk"), str(app, "bodySk"));
            byte[] iv = Utils.getBytesMD5(str(app, "bodySk"));
            String body = new String(Utils.cbcDecrypt(Base64.getDecoder().decode(read(exchange.getRequestBody())), key, iv), StandardCharsets.UTF_8);
            JsonObject result;
            String path = exchange.getRequestURI().getPath();
            if (!signed(exchange, path, body, app)) {
                result = error("SN1001", "签名校验失败");
            } else {
                JsonObject params = JsonParser.parseString(body).getAsJsonObject();
                String name = path.substring(path.lastIndexOf('/') + 1);
                Api api = apis.get("pass".equals(name) ? opt(params, "method") : name);
                if (api == null) {
                    result = error("OP1009", "接口不存在");
                } else {
                    try {
                        result = error("0", "操作成功。");
                        result.add("data", api.answer(this, params));
                    } catch (ApiError e) {
                        result = error(e.code, e.getMessage());
                    }
                }
            }
            JsonObject root = new JsonObject();
            root.add("result", result);
            answer = Base64.getEncoder().encodeToString(Utils.cbcEncrypt(root.toString().getBytes(StandardCharsets.UTF_8), key, iv));
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean signed(HttpExchange exchange, String path, String body, JsonObject app) throws Exception {
        String contentMd5 = Base64.getEncoder().encodeToString(Utils.getBytesMD5(body));
        String text = exchange.getRequestMethod() + "\n" + path + "\n" + contentMd5 + "\n"
                + exchange.getRequestHeaders().getFirst("x-pcs-date") + "\n" + exchange.getRequestHeaders().getFirst("x-pcs-nonce");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Utils.getBytesMD5(str(app, "sk")), "HmacSHA256"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return str(app, "ak").equals(exchange.getRequestHeaders().getFirst("x-pcs-ak"))
                && contentMd5.equals(exchange.getRequestHeaders().getFirst("Content-MD5"))
                && signature.equals(exchange.getRequestHeaders().getFirst("x-pcs-signature"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private static JsonObject error(String code, String msg) {
        JsonObject result = object("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    public static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, value instanceof JsonElement ? (JsonElement) value : new com.google.gson.Gson().toJsonTree(value));
        return object;
    }

    public static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    /** The member as text, "" when absent. */
    public static String opt(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** The token's entry, or TK1002. */
    public JsonObject token(JsonObject params) throws ApiError {
        JsonObject token = data.getAsJsonObject("tokens").getAsJsonObject(opt(params, "token"));
        if (token == null) {
            throw new ApiError("TK1002", "token无效");
        }
        return token;
    }

    /** The device of this token named by params.deviceId, or DV1002. */
    public JsonObject device(JsonObject params) throws ApiError {
        token(params);
        for (JsonElement item : data.getAsJsonArray("devices")) {
            JsonObject device = item.getAsJsonObject();
            if (str(device, "deviceId").equals(opt(params, "deviceId")) && str(device, "token").equals(opt(params, "token"))) {
                return device;
            }
        }
        throw new ApiError("DV1002", "设备不存在");
    }

    /** The device's channel, or OP1003. */
    public static JsonObject channel(JsonObject device, String channelId) throws ApiError {
        for (JsonElement item : device.getAsJsonArray("channels")) {
            if (str(item.getAsJsonObject(), "channelId").equals(channelId)) {
                return item.getAsJsonObject();
            }
        }
        throw new ApiError("OP1003", "通道不存在");
    }

    private static JsonElement bindDeviceChannelInfo(CloudServer cloud, JsonObject params) throws ApiError {
        JsonObject device = cloud.device(params);
        JsonObject channel = channel(device, opt(params, "channelId"));
        JsonObject answer = object("deviceId", str(device, "deviceId"));
        answer.addProperty("channelId", channel.get("channelId").getAsInt());
        answer.addProperty("channelName", str(channel, "channelName"));
        answer.addProperty("channelPicUrl", opt(channel, "picUrl"));
        answer.addProperty("channelOnline", device.get("online").getAsBoolean() ? "1" : "0");
        answer.addProperty("csStatus", opt(channel, "csStatus"));
        answer.addProperty("shareStatus", "0");
        answer.addProperty("shareFunctions", "");
        answer.addProperty("alarmStatus", 0);
        return answer;
    }

    private static JsonElement deviceVersionList(CloudServer cloud, JsonObject params) throws ApiError {
        JsonArray list = new JsonArray();
        for (String deviceId : opt(params, "deviceIds").split(",")) {
            JsonObject query = object("token", opt(params, "token"));
            query.addProperty("deviceId", deviceId.trim());
            JsonObject device = cloud.device(query);
            JsonObject item = object("deviceId", str(device, "deviceId"));
            item.addProperty("version", str(device, "version"));
            item.addProperty("canBeUpgrade", device.has("upgrade"));
            item.add("upgradeInfo", device.has("upgrade") ? device.get("upgrade") : new JsonObject());
            list.add(item);
        }
        JsonObject answer = object("count", list.size());
        answer.add("deviceVersionList", list);
        return answer;
    }

    /**
     * The device's play description; for a path, the stream prepared on the stream server:
     * "CH/real/STREAM/...", "/playback/CH/START-END..." or "/playback/RECORD..." (begin and end
     * from the record). An offline device is DV1007, an unknown record DV1013.
     */
    private static JsonElement deviceInfo(CloudServer cloud, JsonObject params) throws ApiError {
        JsonObject device = cloud.device(params);
        if (!device.get("online").getAsBoolean()) {
            throw new ApiError("DV1007", "设备离线");
        }
        String ability = str(device, "ability");
        JsonObject answer = object("ability", ability);
        answer.addProperty("platForm", device.get("platForm").getAsInt());
        answer.addProperty("encryptMode", device.get("encryptMode").getAsInt());
        answer.addProperty("encrypt", ability.contains("HSEncrypt"));
        answer.addProperty("devLoginName", "admin");
        answer.addProperty("devLoginPassword", str(device, "password"));
        answer.addProperty("salt", opt(device, "salt"));
        answer.addProperty("deviceCatalog", str(device, "catalog"));
        String path = opt(params, "path");
        if (path.isEmpty()) {
            return answer;
        }
        JsonObject stream = object("streamAddr", str(cloud.data, "streamServer"));
        stream.addProperty("encrypt", ability.contains("HSEncrypt") ? "1" : "0");
        Matcher m;
        if ((m = REAL.matcher(path)).find()) {
            channel(device, m.group(1));
            stream.addProperty("requestType", "real");
            stream.addProperty("channelId", m.group(1));
            stream.addProperty("streamId", m.group(2));
        } else if ((m = BY_TIME.matcher(path)).find()) {
            channel(device, m.group(1));
            stream.addProperty("requestType", "playbackByTime");
            stream.addProperty("channelId", m.group(1));
            stream.addProperty("startTime", m.group(2));
            stream.addProperty("endTime", m.group(3));
        } else if ((m = BY_RECORD.matcher(path)).find()) {
            JsonObject record = null;
            for (JsonElement item : device.getAsJsonArray("records")) {
                if (str(item.getAsJsonObject(), "recordId").equals(m.group(1))) {
                    record = item.getAsJsonObject();
                }
            }
            if (record == null) {
                throw new ApiError("DV1013", "录像不存在");
            }
            stream.addProperty("requestType", "playbackByRecordId");
            stream.addProperty("recordId", m.group(1));
            stream.addProperty("channelId", str(record, "channelId"));
            stream.addProperty("startTime", str(record, "beginTime"));
            stream.addProperty("endTime", str(record, "endTime"));
        } else {
            throw new ApiError("OP1001", "参数错误");
        }
        answer.add("streamInfo", stream);
        return answer;
    }
}
