// Stand-in for the camera cloud SDK's player (com.videogo.openapi.EZPlayer) of one camera of the store. It
// plays no video: it keeps the play state and sends the SDK's messages to its handler (126/127 connection,
// 100 camera info, 102 live play started, 217 playback started, 134 video size "W:H", 133 and 201 stopped,
// 103 and 206 play failed, 111/112 verify code wrong/missing, 113/114/115 talk, 105 and 138 video mode,
// 122 PTZ angles), writes a JPEG on capturePicture and a recording file while recording.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZSubDeviceInfo;
import com.videogo.openapi.bean.EZVideoDetailInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EZPlayer {
    private static final int IDLE = 0;
    private static final int LIVE = 1;
    private static final int PLAYBACK = 2;

    private final EZOpenSDK sdk;
    final EZCloud.Camera camera;
    private volatile Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean hardDecode = true;
    private EZConstants.EZVideoQuality videoQuality;
    private volatile int mode = IDLE;
    private boolean paused;
    private Calendar spanStart;
    private Calendar spanEnd;
    private Calendar position;
    private boolean sound;
    private boolean talking;
    private boolean talkPressed;
    private boolean remoteMuted;
    private FileOutputStream record;

    EZPlayer(EZOpenSDK sdk, EZCloud.Camera camera) {
        this.sdk = sdk;
        this.camera = camera;
    }

    void send(int what, int arg1, Object obj) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    boolean playing() {
        return mode != IDLE;
    }

    /** Null when the camera may be played; else the failure, after message 111 or 112 for a verify code. */
    private ErrorInfo refusal() {
        try {
            sdk.checkSession();
        } catch (BaseException e) {
            return new ErrorInfo(e);
        }
        if (camera.verifyCode != null && !camera.verifyCode.equals(verifyCode)) {
            send(verifyCode == null ? 112 : 111, 0, null);
            return new ErrorInfo(new BaseException("verify code wrong", EZCloud.VERIFY_CODE_WRONG));
        }
        return null;
    }

    private void started(int what) {
        send(what, 0, null);
        send(134, 0, camera.width() + ":" + camera.height());
        EZOpenSDK.log("play " + what + " of " + camera.serial + (EZOpenSDK.debugStream ? " fetch " + getStreamFetchType() : ""));
    }

    public boolean startRealPlay() throws BaseException {
        sdk.checkSession();
        send(126, 0, null);
        ErrorInfo error = refusal();
        if (error != null) {
            send(103, error.errorCode, error);
            return false;
        }
        send(127, 0, null);
        send(100, 0, new EZSubDeviceInfo(camera.talk(), camera.ptz));
        mode = LIVE;
        started(102);
        return true;
    }

    public boolean stopRealPlay() {
        if (mode != LIVE) {
            return false;
        }
        mode = IDLE;
        talking = false;
        send(133, 0, null);
        return true;
    }

    /** Plays the camera's recordings from [start] to [end]; message 206 when there are none or play is refused. */
    public boolean startPlayback(Calendar start, Calendar end) {
        ErrorInfo error = refusal();
        if (error == null) {
            List<?> records = sdk.cloud.records(camera, start, end);
            if (records.isEmpty()) {
                error = new ErrorInfo(new BaseException("no recording in this span", EZCloud.NO_RECORD));
            }
        }
        if (error != null) {
            send(206, error.errorCode, error);
            return false;
        }
        mode = PLAYBACK;
        paused = false;
        spanStart = start;
        spanEnd = end;
        position = (Calendar) start.clone();
        started(217);
        return true;
    }

    public boolean stopPlayback() {
        if (mode != PLAYBACK) {
            return false;
        }
        mode = IDLE;
        send(201, 0, null);
        return true;
    }

    public boolean pausePlayback() {
        if (mode != PLAYBACK || paused) {
            return false;
        }
        paused = true;
        return true;
    }

    public boolean resumePlayback() {
        if (mode != PLAYBACK || !paused) {
            return false;
        }
        paused = false;
        send(217, 0, null);
        return true;
    }

    public boolean seekPlayback(Calendar time) {
        if (mode != PLAYBACK || time.before(spanStart) || time.after(spanEnd)) {
            return false;
        }
        position = time;
        return true;
    }

    /**
     * Only sets a flag and plays no audio, unlike the SDK, which plays the stream's sound.
     */
    public boolean openSound() {
        sound = playing();
        return sound;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    /**
     * The file holds only text lines naming the camera and the start and stop times, not the video
     * that the SDK records.
     */
    public boolean startLocalRecordWithFile(String path) {
        if (!playing() || record != null) {
            return false;
        }
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            record = new FileOutputStream(file);
            record.write(("recording of " + camera.serial + " camera " + camera.cameraNo + " from "
                    + new Date() + "\n").getBytes(StandardCharsets.UTF_8));
            record.flush();
            return true;
        } catch (IOException e) {
            record = null;
            return false;
        }
    }

    public void stopLocalRecord() {
        if (record == null) {
            return;
        }
        try {
            record.write(("until " + new Date() + "\n").getBytes(StandardCharsets.UTF_8));
            record.close();
        } catch (IOException ignored) {
        }
        record = null;
    }

    /** 0 when the picture was written to [path]; else the error code. */
    public int capturePicture(String path) {
        if (!playing()) {
            return EZCloud.NOT_PLAYING;
        }
        try {
            EZCloud.writePicture(new File(path), camera);
            return 0;
        } catch (IOException e) {
            return EZCloud.NOT_SUPPORTED;
        }
    }

    public void setVideoQuality(EZConstants.EZVideoQuality quality) {
        videoQuality = quality;
        if (playing()) {
            send(105, 0, null);
        }
    }

    /** An all -1 region shows the whole picture; else the region must lie inside the picture. */
    public boolean setDisplayRegion(long left, long top, long right, long bottom) {
        if (!playing()) {
            return false;
        }
        if (left == -1 && top == -1 && right == -1 && bottom == -1) {
            return true;
        }
        return left >= 0 && top >= 0 && left < right && top < bottom
                && right <= camera.width() && bottom <= camera.height();
    }

    /**
     * This and setTalkRemoteMuted only store the flag, and voice talk never reads it.
     */
    public void setVoiceTalkStatus(boolean pressed) {
        talkPressed = pressed;
    }

    public void setTalkRemoteMuted(boolean muted) {
        remoteMuted = muted;
    }

    public boolean startVoiceTalk(boolean isDeviceTalkBack) {
        ErrorInfo error = null;
        try {
            sdk.checkSession();
            if (camera.talk() == EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                error = new ErrorInfo(new BaseException("device has no voice talk", EZCloud.NOT_SUPPORTED));
            }
        } catch (BaseException e) {
            error = new ErrorInfo(e);
        }
        if (error != null) {
            send(114, 0, error);
            return false;
        }
        talking = true;
        send(113, 0, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        if (!talking) {
            return false;
        }
        talking = false;
        send(115, 0, null);
        return true;
    }

    /** -1 when not playing; else 2 direct inner, 1 P2P, 0 relay (VTDU), by the SDK switches. */
    public int getStreamFetchType() {
        if (!playing()) {
            return -1;
        }
        if (EZOpenSDK.directInner) {
            return 2;
        }
        return EZOpenSDK.p2p ? 1 : EZOpenSDK.vtdu ? 0 : -1;
    }

    /**
     * Only stored, because nothing is decoded here, while the SDK picks hardware or software
     * decoding by it.
     */
    public void setHardDecode(boolean enable) {
        hardDecode = enable;
    }

    public EZVideoDetailInfo getDeviceDetailInfo() {
        if (!playing()) {
            return null;
        }
        return new EZVideoDetailInfo(camera.width(), camera.height(), camera.encodeType, camera.videoLevel);
    }

    public void setPlayVerifyCode(String code) {
        verifyCode = code;
    }

    public void enableDeviceAutoVideoLevel() {
        if (playing()) {
            send(138, 0, null);
        }
    }

    /**
     * Only kept, and nothing is drawn on it, whereas the SDK renders the stream onto this surface.
     */
    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void release() {
        stopLocalRecord();
        mode = IDLE;
        talking = false;
        sdk.cloud.players.remove(this);
    }
}
