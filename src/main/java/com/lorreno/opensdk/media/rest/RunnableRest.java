/*
 * Base of the window tasks. A subclass implements run(breakPoint), and the instance helpers chain
 * platform calls whose outcome is left in the error fields rather than thrown. getPlayAddress
 * calls getDeviceStatus, which goes through request(); only a response with HTTP 200 and API code
 * "0" clears the error, and every other path stores a code and yields null. A prepared stream then
 * feeds getRtspUrl, with the server address normalised by createServerParam. The statics are
 * shared by all tasks, and play-token keys are cached per token in LCOpenSDK_Strore.
 */
package com.lorreno.opensdk.media.rest;

import android.text.TextUtils;

import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.api.bean.GetPlayTokenkey;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.media.Device;
import com.lorreno.opensdk.media.DeviceInfo;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;

import java.util.ArrayList;
import java.util.List;

/**
 * A task of a play window, run by media.RunnableRest with its break-point id. The helpers ask the
 * platform through LCOpenSDK_Api and leave the outcome in mErrorCode
 * ("0" when it succeeded) and mErrorMsg.
 *
 * P2P links need the device library's P2P client, which this SDK build does not carry: the P2P
 * lookups find no address, and the callers fall back to the stream server.
 */
public abstract class RunnableRest {
    /**
     * Passed as the timeout to every LCOpenSDK_Api.request in this class.
     */
    public static final int TIMEOUT = 15000;
    /**
     * Public and static, so one value is shared by every task in the process; nothing here writes
     * it.
     */
    public static String streamAddr;
    public static boolean isSupportP2P;

    /**
     * Starts at "0", so a task that has made no request reads as successful; every request() call
     * overwrites both fields.
     */
    protected String mErrorCode = "0";
    protected String mErrorMsg = "";

    public abstract void run(long breakPoint);

    /**
     * Never null: on failure an empty device, with mErrorCode set.
     */
    public Device getDeviceStatus(String token, String deviceId, String path) {
        DeviceInfo request = new DeviceInfo();
        request.data.token = token;
        request.data.deviceId = deviceId;
        request.data.path = path;
        // request() has already set the error fields; on failure a blank Device is returned so
        // callers can read it without a null check.
        DeviceInfo.Response response = (DeviceInfo.Response) request(request);
        return response == null || response.data == null ? new Device() : response.data;
    }

    /**
     * Asks the platform to prepare the stream at path and returns its URL, or null.
     */
    public String getPlayAddress(Device device, String path, String token, String deviceId, boolean isAssist,
                                 String linkType, int imageSize, String productId) {
        // getDeviceStatus never returns null, so success is judged from mErrorCode, which it has
        // just set.
        Device prepared = getDeviceStatus(token, deviceId, path);
        if (!"0".equals(mErrorCode)) {
            return null;
        }
        // The platform answered OK but sent no stream, so the error is set here; request() left it
        // at "0".
        if (prepared.streamInfo == null) {
            mErrorCode = "-1";
            mErrorMsg = "no stream for " + path;
            return null;
        }
        // Copies the stream info into the caller's device, because getRtspUrl reads it from that
        // device and the caller can see what was prepared.
        device.streamInfo = prepared.streamInfo;
        return getRtspUrl(device, token, deviceId, createServerParam(prepared.streamInfo.streamAddr), linkType, imageSize);
    }

    /**
     * The stream's URL on the server: "SERVER/DEVICE/CHANNEL/real/STREAM" for live, ".../playback/RECORD"
     * or ".../playback/START-END" for records, with the token, link type, encryption, image size
     * and, when known, the record's begin and end as query parameters.
     */
    public String getRtspUrl(Device device, String token, String deviceId, String serverParam, String linkType, int imageSize) {
        // device.streamInfo must be set, as getPlayAddress does first; a null here throws
        // NullPointerException.
        DeviceInfo.ResponseData.StreamInfo info = device.streamInfo;
        String stream;
        // Picks the path tail, e.g. "real" with streamId 1 gives "real/1"; "playbackByTime" with
        // 100 and 200 gives "playback/100-200"; any other type, null included, uses recordId.
        if ("real".equals(info.requestType)) {
            stream = "real/" + info.streamId;
        } else if ("playbackByTime".equals(info.requestType)) {
            stream = "playback/" + info.startTime + "-" + info.endTime;
        } else {
            stream = "playback/" + info.recordId;
        }
        StringBuilder url = new StringBuilder(serverParam).append('/').append(deviceId).append('/')
                .append(info.channelId).append('/').append(stream)
                .append("?token=").append(token).append("&linkType=").append(linkType)
                .append("&encrypt=").append(info.encrypt == null ? "0" : info.encrypt);
        // A negative size leaves the parameter out; 0 is still sent.
        if (imageSize >= 0) {
            url.append("&imageSize=").append(imageSize);
        }
        // Time playback already has its range in the path, so begin and end are added only for the
        // other kinds, and only when both are non-empty.
        if (!TextUtils.isEmpty(info.startTime) && !TextUtils.isEmpty(info.endTime) && !"playbackByTime".equals(info.requestType)) {
            url.append("&begin=").append(info.startTime).append("&end=").append(info.endTime);
        }
        return url.toString();
    }

    public String getP2PPlayAddress(String token, String deviceId, int encryptMode, String fileId, int serverType, Device device) {
        return null;
    }

    public String getP2PPlayAddress(String token, String deviceId, int channelId, boolean encrypt, boolean isAssist,
                                    int encryptMode, int streamId, String startTime, String endTime, int serverType, Device device) {
        return null;
    }

    public String getP2PPlayAddress(String token, String deviceId, int channelId, int encryptMode, int bateMode,
                                    int isPrivate, Device device, String linkType, int imageSize) {
        return null;
    }

    public String getEasy4ipP2pPlayAddress(String token, String deviceId, int channelId, String startTime, String endTime, Device device) {
        return null;
    }

    public String getEasy4ipP2PPlayAddress(String token, String deviceId, int channelId, int bateMode, Device device) {
        return null;
    }

    /**
     * The local port of a device-library link to the device; 0 without one.
     */
    public long getNetsdk(String token, String deviceId, int channelId) {
        return 0;
    }

    /**
     * The stream the player asks for when it has to fall back from P2P, e.g.
     * "real/0/1?private=1&linkType=second&encrypt=3&imageSize=-1".
     */
    public String getOptionalP2PUri(int isPrivate, String linkType, int channelId, int bateMode, int encryptMode, int imageSize) {
        // Values are concatenated as given, with no encoding.
        return "real/" + channelId + "/" + bateMode + "?private=" + isPrivate + "&linkType=" + linkType
                + "&encrypt=" + encryptMode + "&imageSize=" + imageSize;
    }

    /**
     * Every outcome overwrites both error fields, so they always describe the last call.
     */
    private BaseResponse request(BaseRequest request) {
        BaseResponse response;
        try {
            // Any exception becomes code "-1" with the exception's text as its message, instead of
            // propagating to the task.
            response = LCOpenSDK_Api.request(request, TIMEOUT);
        } catch (Exception e) {
            mErrorCode = "-1";
            mErrorMsg = String.valueOf(e);
            return null;
        }
        if (response == null) {
            mErrorCode = "-1";
            mErrorMsg = "request failed";
        } else if (response.getCode() != 200) {
            mErrorCode = String.valueOf(response.getCode());
            mErrorMsg = response.getDesc();
        } else if (!"0".equals(response.getApiRetCode())) {
            mErrorCode = response.getApiRetCode();
            mErrorMsg = response.getApiRetMsg();
        } else {
            mErrorCode = "0";
            mErrorMsg = "";
            return response;
        }
        return null;
    }

    /**
     * The stream server's address as the player takes it: with an "rtsp://" scheme unless it has
     * one.
     */
    public static String createServerParam(String streamAddr) {
        // Null or empty gives "", so getRtspUrl would build a URL that starts with "/".
        if (TextUtils.isEmpty(streamAddr)) {
            return "";
        }
        return streamAddr.contains("://") ? streamAddr : "rtsp://" + streamAddr;
    }

    /**
     * True when the play-token key of this token is known, fetching it from the platform first if
     * needed.
     */
    public static boolean checkPlayTokenKey(String token) {
        // A cached non-empty key answers at once, with no network call.
        if (!TextUtils.isEmpty(LCOpenSDK_Strore.getInstance().getKey(token))) {
            return true;
        }
        GetPlayTokenkey request = new GetPlayTokenkey();
        request.data.token = token;
        try {
            GetPlayTokenkey.Response response = (GetPlayTokenkey.Response) LCOpenSDK_Api.request(request, TIMEOUT);
            if (response == null || response.getCode() != 200 || !"0".equals(response.getApiRetCode()) || response.data == null) {
                return false;
            }
            // The key is cached even when empty; an empty key still reports false, and because the
            // check above uses isEmpty, the next call fetches it again.
            LCOpenSDK_Strore.getInstance().setKey(token, response.data.playTokenKey);
            return !TextUtils.isEmpty(response.data.playTokenKey);
        } catch (Exception e) {
            // Being static, this path cannot touch mErrorCode; every failure is just false.
            return false;
        }
    }

    /**
     * The play and configuration statistics waiting to be reported.
     */
    public static class ReportDataList {
        /**
         * Created eagerly when the class loads, so getInstance needs no locking.
         */
        private static final ReportDataList INSTANCE = new ReportDataList();
        private final List<Object> data = new ArrayList<>();

        public static ReportDataList getInstance() {
            return INSTANCE;
        }

        /**
         * Synchronized so tasks on several threads can add at once; null items are dropped.
         */
        public synchronized void saveData(Object item) {
            if (item != null) {
                data.add(item);
            }
        }
    }
}
