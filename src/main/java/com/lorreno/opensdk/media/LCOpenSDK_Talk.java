/*
 * A single static voice-talk session: one AudioTalker and one listener shared by the whole
 * process. playTalk queues a task on the "LCOpenSDK_Talk" key that looks up the device status.
 * That task gives up if a later play or stop was queued, and reports any code other than "0" with
 * type 99. Otherwise it starts the talker with a JSON of url, psk and tlsEnable. Talker callbacks
 * and results are reposted to the main thread before reaching the listener.
 */
package com.lorreno.opensdk.media;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;

/**
 * Voice talk with one device: the platform is asked for the device, then the talk stream is opened
 * on the stream server of the live view. Results reach the listener on the main thread; sampling
 * (the microphone) answers 1 when switched.
 */
public class LCOpenSDK_Talk {
    private static final String KEY = "LCOpenSDK_Talk";
    /**
     * Every listener call is posted through this main-looper handler, whatever thread the talker
     * reports on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final AudioTalker talker = new AudioTalker();
    /**
     * Static, so setting a new listener replaces the old one for every talk; a null listener
     * silences callbacks, because each post checks it.
     */
    private static LCOpenSDK_TalkerListener listener;

    static {
        // Registered once when the class loads, before any playTalk, so the talker's callbacks are
        // forwarded from the first talk on.
        talker.setListener(new AudioTalker.Listener() {
            @Override
            public void onTalkReady() {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onTalkPlayReady();
                    }
                });
            }

            @Override
            public void onTalkResult(String code, int type) {
                result(code, type);
            }
        });
    }

    public static void setListener(LCOpenSDK_TalkerListener talkerListener) {
        listener = talkerListener;
    }

    public static void playTalk(LCOpenSDK_ParamTalk param) {
        // Priority 1 makes this task a break point: earlier talk tasks on the same key end at
        // their next getBreakPoint check.
        RunnableRest.addTask(new com.lorreno.opensdk.media.rest.RunnableRest() {
            @Override
            public void run(long breakPoint) {
                getDeviceStatus(param.getAccessToken(), param.getDeviceID(), "");
                if (RunnableRest.getBreakPoint(breakPoint)) {
                    return;
                }
                // Any code other than "0", null included, ends here with type 99, and the talker
                // is never started.
                if (!"0".equals(mErrorCode)) {
                    result(mErrorCode, 99);
                    return;
                }
                JsonObject talk = new JsonObject();
                // For example, server part S, device "D1", channel 0 and talk type "talk" give
                // "S/D1/0/talk/talk?token=" followed by the access token.
                talk.addProperty("url", createServerParam(streamAddr) + "/" + param.getDeviceID() + "/"
                        + param.getChannelId() + "/talk/" + param.getTalkType() + "?token=" + param.getAccessToken());
                talk.addProperty("psk", param.getPsk());
                talk.addProperty("tlsEnable", param.isTlsEnable());
                talker.startTalk(talk.toString());
            }
        }, KEY, 1, 0);
    }

    /**
     * Also ends a talk still being opened.
     */
    public static void stopTalk() {
        // The immediate stop ends a talk that is already running. The queued stop, at priority 2,
        // runs after any talk task queued earlier, so a talk that task opens is stopped as well.
        talker.stopTalk();
        RunnableRest.addTask(new com.lorreno.opensdk.media.rest.RunnableRest() {
            @Override
            public void run(long breakPoint) {
                talker.stopTalk();
            }
        }, KEY, 2, 0);
    }

    public static int startSampleAudio() {
        return talker.startSampleAudio();
    }

    public static int stopSampleAudio() {
        return talker.stopSampleAudio();
    }

    /**
     * Posts even when no listener is set; the null check runs at delivery on the main thread, so a
     * listener set in between still receives the result.
     */
    private static void result(String code, int type) {
        handler.post(() -> {
            if (listener != null) {
                listener.onTalkResult(code, type);
            }
        });
    }
}
