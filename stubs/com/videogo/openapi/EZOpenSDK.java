// Stand-in for the camera cloud SDK (com.videogo.openapi.EZOpenSDK): the SDK switches, the session (app key,
// access token, and the HTTP token that TK mode uses instead), and the cloud calls, answered from the
// camera store of EZCloud. A call without initLib, without a token, with a token the cloud never issued,
// or for an unknown camera throws BaseException with the cloud's error code.
package com.videogo.openapi;

import android.app.Application;
import android.util.Log;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    private static final String TAG = "EZOpenSDK";
    /** Degrees a PTZ start moves per unit of speed. */
    private static final int PTZ_STEP = 5;
    static EZOpenSDK instance;
    static boolean showLog;
    static boolean debugStream;
    static boolean vtdu = true;
    static boolean p2p = true;
    static boolean tkToken;
    static boolean directInner;

    final EZCloud cloud = EZCloud.get();
    Application application;
    String appKey;
    String accessToken;
    String httpToken;
    String apiUrl;
    String authUrl;

    public static boolean initLib(Application application, String appKey) {
        return init(new EZOpenSDK(), application, appKey);
    }

    static boolean init(EZOpenSDK sdk, Application application, String appKey) {
        if (appKey.isEmpty()) {
            return false;
        }
        sdk.application = application;
        sdk.appKey = appKey;
        instance = sdk;
        log("initLib " + sdk.getClass().getSimpleName());
        return true;
    }

    public static EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    public static void setDebugStreamEnable(boolean enable) {
        debugStream = enable;
        log("debug stream " + enable);
    }

    /**
     * These switches only change the answer of EZPlayer.getStreamFetchType in this stub, while the
     * SDK uses them to choose how it fetches the stream.
     */
    public static void enableVTDU(boolean enable) {
        vtdu = enable;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public static void enableSDKWithTKToken(boolean enable) {
        tkToken = enable;
    }

    public static void enableDirectInner(boolean enable) {
        directInner = enable;
    }

    static void log(String message) {
        if (showLog) {
            Log.i(TAG, message);
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setHttpToken(String httpToken) {
        this.httpToken = httpToken;
    }

    /**
     * Only stored: apiUrl appears in the log and authUrl is never read, whereas the SDK sends its
     * cloud requests and login to these servers.
     */
    public void setServerUrl(String apiUrl, String authUrl) {
        this.apiUrl = apiUrl;
        this.authUrl = authUrl;
    }

    public void logout() {
        accessToken = null;
        httpToken = null;
    }

    /** Checks the session a cloud call needs: the HTTP token in TK mode, else the access token. */
    void checkSession() throws BaseException {
        if (appKey == null) {
            throw new BaseException("SDK not initialized", EZCloud.NOT_INITIALIZED);
        }
        String token = tkToken ? httpToken : accessToken;
        if (token == null) {
            throw new BaseException("no access token", EZCloud.NO_TOKEN);
        }
        if (!cloud.tokens.contains(token)) {
            throw new BaseException("access token invalid", EZCloud.TOKEN_INVALID);
        }
        log("cloud call with " + (apiUrl != null ? apiUrl : "the default server"));
    }

    public List<EZDeviceInfo> getDeviceList(int page, int size) throws BaseException {
        checkSession();
        List<EZDeviceInfo> list = new ArrayList<>();
        for (int i = page * size; i < Math.min(cloud.devices.size(), (page + 1) * size); i++) {
            EZCloud.Camera camera = cloud.devices.get(i);
            list.add(new EZDeviceInfo(camera.talk(), camera.ptz));
        }
        return list;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        checkSession();
        EZCloud.Camera camera = cloud.device(deviceSerial);
        return new EZDeviceInfo(camera.talk(), camera.ptz);
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start,
                                                               Calendar end) throws BaseException {
        checkSession();
        return cloud.records(cloud.camera(deviceSerial, cameraNo), start, end);
    }

    /** Has the camera take a picture and answers its address. */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        checkSession();
        EZCloud.Camera camera = cloud.camera(deviceSerial, cameraNo);
        File file = new File(new File(application.getCacheDir(), "ezcloud_capture"),
                deviceSerial + "_" + cameraNo + "_" + System.currentTimeMillis() + ".jpg");
        try {
            EZCloud.writePicture(file, camera);
        } catch (IOException e) {
            throw new BaseException("capture failed: " + e.getMessage(), EZCloud.NOT_SUPPORTED);
        }
        // The answer is a local file: URI of the cache copy, whereas the SDK answers the URL of
        // the picture on the cloud.
        return file.toURI().toString();
    }

    /** Sets the camera's video level (0 to 3); open players get the new video size. */
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        checkSession();
        EZCloud.Camera camera = cloud.camera(deviceSerial, cameraNo);
        if (videoLevel < 0 || videoLevel > 3) {
            throw new BaseException("bad video level " + videoLevel, EZCloud.BAD_PARAM);
        }
        camera.videoLevel = videoLevel;
        for (EZPlayer player : cloud.players) {
            if (player.camera == camera && player.playing()) {
                player.send(134, 0, camera.width() + ":" + camera.height());
            }
        }
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        if (command.isMixed()) {
            throw new BaseException("command " + command + " needs the mixed PTZ control", EZCloud.NOT_SUPPORTED);
        }
        return controlPTZMix(deviceSerial, cameraNo, command, action, speed);
    }

    /**
     * Moves the camera: START turns it PTZ_STEP * speed degrees (or one zoom step) in the command's
     * direction within its range, STOP leaves it where it is. Open players get the new angles.
     */
    public boolean controlPTZMix(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                                 EZConstants.EZPTZAction action, int speed) throws BaseException {
        checkSession();
        EZCloud.Camera camera = cloud.camera(deviceSerial, cameraNo);
        if (!camera.ptz) {
            throw new BaseException("device has no PTZ", EZCloud.NOT_SUPPORTED);
        }
        if (speed < 1 || speed > 7) {
            throw new BaseException("bad PTZ speed " + speed, EZCloud.BAD_PARAM);
        }
        if (action == EZConstants.EZPTZAction.START) {
            camera.pan = Math.max(0, Math.min(350, camera.pan + command.pan * PTZ_STEP * speed));
            camera.tilt = Math.max(0, Math.min(90, camera.tilt + command.tilt * PTZ_STEP * speed));
            camera.zoom = Math.max(1, Math.min(10, camera.zoom + command.zoom));
            EZDevicePtzAngleInfo angles = new EZDevicePtzAngleInfo(0, 350, camera.pan, 0, 90, camera.tilt);
            for (EZPlayer player : cloud.players) {
                if (player.camera == camera && player.playing()) {
                    player.send(122, 0, angles);
                }
            }
        }
        return true;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) throws BaseException {
        EZPlayer player = new EZPlayer(this, cloud.camera(deviceSerial, cameraNo));
        cloud.players.add(player);
        return player;
    }
}
