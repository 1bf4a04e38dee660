package com.lorreno.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.lorreno.cloud.CloudServer.channel;
import static com.lorreno.cloud.CloudServer.object;
import static com.lorreno.cloud.CloudServer.opt;
import static com.lorreno.cloud.CloudServer.str;

/**
 * The stand-in cloud's record and PTZ APIs (part of CloudServer): a device's records on its SD card
 * ("records") and in the cloud ("cloudRecords"), listed for a channel and a time span, one page of
 * queryRange ("1-100"); the stream of one cloud record; and PTZ moves, kept as the device's "ptz".
 */
final class RecordApis {
    private RecordApis() {
    }

    static void register(CloudServer cloud) {
        cloud.handle("queryLocalRecords", (c, p) -> records(c, p, "records"));
        cloud.handle("queryCloudRecords", (c, p) -> records(c, p, "cloudRecords"));
        cloud.handle("cloudRecordStream", RecordApis::cloudRecordStream);
        cloud.handle("controlMovePTZ", RecordApis::controlMovePTZ);
    }

    /**
     * Records of the channel that overlap beginTime..endTime, in the order of the data. Local
     * records need the device online (DV1007); a bad time is OP1001.
     */
    private static JsonElement records(CloudServer cloud, JsonObject params, String kind) throws CloudServer.ApiError {
        JsonObject device = cloud.device(params);
        channel(device, opt(params, "channelId"));
        if ("records".equals(kind) && !device.get("online").getAsBoolean()) {
            throw new CloudServer.ApiError("DV1007", "设备离线");
        }
        long begin = seconds(opt(params, "beginTime"));
        long end = seconds(opt(params, "endTime"));
        String[] range = (opt(params, "queryRange").isEmpty() ? "1-100" : opt(params, "queryRange")).split("-");
        int first = Integer.parseInt(range[0].trim());
        int last = Integer.parseInt(range[1].trim());
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement item : device.has(kind) ? device.getAsJsonArray(kind) : new JsonArray()) {
            JsonObject record = item.getAsJsonObject();
            if (!opt(record, "channelId").equals(opt(params, "channelId"))
                    || seconds(str(record, "beginTime")) >= end || seconds(str(record, "endTime")) <= begin) {
                continue;
            }
            index++;
            if (index < first || index > last) {
                continue;
            }
            JsonObject answer = record.deepCopy();
            if ("records".equals(kind)) {
                answer.add("channelID", answer.remove("channelId"));
            }
            list.add(answer);
        }
        return object("records", list);
    }

    /**
     * The stream-server stream of the cloud record recordRegionId (DV1013 when the device has no
     * such record), in DeviceInfo's streamInfo form.
     */
    private static JsonElement cloudRecordStream(CloudServer cloud, JsonObject params) throws CloudServer.ApiError {
        JsonObject device = cloud.device(params);
        for (JsonElement item : device.has("cloudRecords") ? device.getAsJsonArray("cloudRecords") : new JsonArray()) {
            JsonObject record = item.getAsJsonObject();
            if (str(record, "recordRegionId").equals(opt(params, "recordRegionId"))) {
                JsonObject stream = object("streamAddr", str(cloud.data(), "streamServer"));
                stream.addProperty("requestType", "cloud");
                stream.addProperty("recordId", str(record, "recordRegionId"));
                stream.addProperty("channelId", opt(record, "channelId"));
                stream.addProperty("encrypt", opt(record, "encryptMode"));
                stream.addProperty("startTime", str(record, "beginTime"));
                stream.addProperty("endTime", str(record, "endTime"));
                return stream;
            }
        }
        throw new CloudServer.ApiError("DV1013", "录像不存在");
    }

    /** Only an online device with the PTZ ability moves (DV1007, DV1010). */
    private static JsonElement controlMovePTZ(CloudServer cloud, JsonObject params) throws CloudServer.ApiError {
        JsonObject device = cloud.device(params);
        channel(device, opt(params, "channelId"));
        if (!device.get("online").getAsBoolean()) {
            throw new CloudServer.ApiError("DV1007", "设备离线");
        }
        if (!str(device, "ability").contains("PTZ")) {
            throw new CloudServer.ApiError("DV1010", "设备不支持云台");
        }
        JsonObject move = object("operation", opt(params, "operation"));
        move.addProperty("duration", opt(params, "duration"));
        device.add("ptz", move);
        return new JsonObject();
    }

    private static long seconds(String time) throws CloudServer.ApiError {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new CloudServer.ApiError("OP1001", "参数错误");
        }
    }
}
