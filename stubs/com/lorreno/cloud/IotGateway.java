package com.lorreno.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for an IoT device's gateway (port 13015 on its hotspot): an HTTP server on 127.0.0.1 (a
 * free port; point OpenApiManager at it with -Dlorreno.iot.thingHost=host()) serving
 * /things/v1/wireless/wifi/set, /deviceinfo/get and /dcs/cloud/regserver/conf for the first device
 * of the device data (stubs/com/company/NetSDK/device-data.json). A network is taken only when
 * the device sees it and the password is right (then kept); otherwise the answer is 400.
 */
public final class IotGateway {
    private final JsonObject device;
    private final HttpServer server;

    private IotGateway(JsonObject device) throws IOException {
        this.device = device;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/things/v1/", this::exchange);
        server.start();
    }

    public static IotGateway start() throws IOException {
        String path = System.getProperty("lorreno.device.data", "stubs/com/company/NetSDK/device-data.json");
        return new IotGateway(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject());
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The network the device was last given ("" before). */
    public synchronized String joinedSsid() {
        return device.getAsJsonObject("wlan").get("ssid").getAsString();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        if (path.endsWith("/wireless/wifi/set")) {
            status = 400;
            for (JsonElement item : device.getAsJsonArray("networks")) {
                JsonObject network = item.getAsJsonObject();
                if (network.get("ssid").equals(request.get("SSID")) && network.get("password").equals(request.get("password"))) {
                    device.getAsJsonObject("wlan").add("ssid", network.get("ssid"));
                    status = 200;
                }
            }
            answer.addProperty("code", status == 200 ? 0 : 1);
        } else if (path.endsWith("/deviceinfo/get")) {
            JsonObject info = new JsonObject();
            info.addProperty("deviceId", device.has("deviceId") ? device.get("deviceId").getAsString() : "");
            answer.add("data", info);
        } else if (!path.endsWith("/dcs/cloud/regserver/conf")) {
            status = 404;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
