/*
 * Plays one cloud record in a PlayWindow. playCloud counts the call, starts a new context, shows
 * the render view and queues a priority-1 task on the window's key. That task reports loading and
 * requests the record's stream, and stops if a later play or stop was queued meanwhile. It then
 * either reports failure or builds an RTSP url and player parameters, starts the player and seeks.
 * stopCloud queues a priority-2 stop on the same key. Player events arrive through update, move to
 * the main thread and reach the listener only when their context matches the current one, with
 * playState following along.
 */
package com.lorreno.opensdk.media.cloud;

import android.os.Looper;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;
import com.lorreno.opensdk.base.BasePlayProxy;
import com.lorreno.opensdk.base.event.PlayBeganEvent;
import com.lorreno.opensdk.base.event.PlayFinishedEvent;
import com.lorreno.opensdk.base.event.PlayerResultEvent;
import com.lorreno.opensdk.base.event.PlayerTimeEvent;
import com.lorreno.opensdk.base.event.ReceiveDataEvent;
import com.lorreno.opensdk.base.event.ResolutionChangedEvent;
import com.lorreno.opensdk.data.Call;
import com.lorreno.opensdk.data.InterfaceStatisticsData;
import com.lorreno.opensdk.media.Device;
import com.lorreno.opensdk.media.DeviceInfo;
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Plays a cloud recording: asks the platform for the record's stream on the stream server, then
 * plays it in the window from offsetTime on. Player events reach the listener on the main thread.
 */
public class PlayCloudProxy extends BasePlayProxy<LCOpenSDK_PlayBackListener> implements Observer {
    private static final String TAG = "LCOpenSDK_PlayCloudProxy";

    /** The stream of one cloud record (platform API "cloudRecordStream"). */
    public static class CloudRecordStream extends BaseRequest {
        public static class Response extends BaseResponse {
            /**
             * Filled with the same StreamInfo type that deviceInfo returns, so streamAddr and
             * encrypt come straight from the platform's reply.
             */
            public DeviceInfo.ResponseData.StreamInfo data;

            @Override
            public void parseData(JSONObject data) {
                this.data = Utils.toBeanByJSON(data, DeviceInfo.ResponseData.StreamInfo.class);
            }
        }
        //request data
        public static class RequestData {
            public String token = "";
            public final String method = "cloudRecordStream";
            public String deviceId = "";
            /**
             * Sent as a string; playCloud converts the int channel with String.valueOf.
             */
            public String channelId = "";
            public String recordRegionId = "";
            public int recordType;
        }
        //public
        public RequestData data = new RequestData();

        @Override
        public boolean build(int count) {
            return buildApi("opensdk/pass", Utils.toJSONByBean(data), count, "F");
        }

        @Override
        public BaseResponse createResponse() {
            return new Response();
        }
    }

    public PlayCloudProxy(PlayWindow playWindow, int winID) {
        super(playWindow, winID);
    }

    public void playCloud(LCOpenSDK_ParamCloudRecord param, String interfaceName) {
        PlayWindow playWindow = weakPlayWindow.get();
        // If the window is gone, playCloud returns without any callback, so the listener hears
        // nothing.
        if (playWindow == null) {
            return;
        }
        InterfaceStatisticsData.getInstance().setCalls(new Call(interfaceName));
        // Each play gets a fresh context; switchMainThread drops events that carry an older one,
        // so a stopped or replaced play cannot report into this one.
        mContext = generateContext();
        playWindow.showPlayRander();
        // The task keeps the context it was started with, because mContext may change before the
        // task runs; the player is tagged with this copy.
        final String context = mContext;
        // Queued on the window's own key with priority 1, making it a break point for any earlier
        // play task of this window.
        RunnableRest.addTask(new com.lorreno.opensdk.media.rest.RunnableRest() {
            @Override
            public void run(long breakPoint) {
                onPlayLoading();
                CloudRecordStream request = new CloudRecordStream();
                request.data.token = param.getAccessToken();
                request.data.deviceId = param.getDeviceID();
                request.data.channelId = String.valueOf(param.getChannelId());
                request.data.recordRegionId = param.getRecordRegionId();
                request.data.recordType = param.getRecordType();
                CloudRecordStream.Response response;
                try {
                    // The timeout is the parameter's value times 1000, so 10 becomes 10000. Any
                    // exception leaves response null and keeps its text for the failure message.
                    response = (CloudRecordStream.Response) LCOpenSDK_Api.request(request, param.getTimeout() * 1000);
                } catch (Exception e) {
                    response = null;
                    mErrorMsg = String.valueOf(e);
                }
                // Checked after the blocking request: if a stop or another play was queued
                // meanwhile, this task ends silently and leaves the state to the newer task.
                if (RunnableRest.getBreakPoint(breakPoint)) {
                    return;
                }
                // The failure code is chosen in order: "-1" with the exception text when there is
                // no response, the HTTP code when it is not 200, and otherwise the API code with
                // the API message. For example, HTTP 200 with API code "1" reports "1". The error
                // type is 99 in every case.
                if (response == null || response.getCode() != 200 || !"0".equals(response.getApiRetCode())) {
                    onPlayFail(response == null ? "-1" : response.getCode() != 200 ? String.valueOf(response.getCode())
                            : response.getApiRetCode(), response == null ? mErrorMsg : response.getApiRetMsg(), 99);
                    return;
                }
                // A bare Device carries only the returned stream info into getRtspUrl; all other
                // Device fields keep their defaults.
                Device device = new Device();
                device.streamInfo = response.data;
                String url = getRtspUrl(device, param.getAccessToken(), param.getDeviceID(),
                        createServerParam(device.streamInfo.streamAddr), "first", -1);
                // The encrypt value passed is 1 only when the stream's encrypt is exactly "1"; psk
                // and tlsEnable come from the parameter.
                PlayerParam playerParam = new PlayerParam(true, url, "1".equals(device.streamInfo.encrypt) ? 1 : 0,
                        param.getPsk(), 0.0, "", false, param.isTlsEnable());
                // Tagging the player with the context lets switchMainThread match its later events
                // to this play.
                playerParam.setContext(context);
                LCLogger.d(TAG, "playCloud " + playerParam.toJsonString());
                playWindow.playAsync(playerParam.toJsonString());
                // The seek is sent right after playAsync and only for an offset above 0; an offset
                // of 0 or less sends no seek.
                if (param.getOffsetTime() > 0) {
                    playWindow.seek(param.getOffsetTime());
                }
            }
        }, playWindow.getHandle() + "PlayWindow", 1, 0);
    }

    public void stopCloud(boolean sync) {
        PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow == null) {
            return;
        }
        // State and context change at once on the caller's thread, so events from the stopped play
        // are dropped even before the queued stop runs.
        playState = "STOPPED";
        mContext = generateContext();
        // Priority 2 on the same key: a play task still waiting on its request sees the break
        // point and ends, and this stop then runs after it.
        RunnableRest.addTask(new com.lorreno.opensdk.media.rest.RunnableRest() {
            @Override
            public void run(long breakPoint) {
                if (sync) {
                    playWindow.stopSync();
                } else {
                    playWindow.stop();
                }
            }
        }, playWindow.getHandle() + "PlayWindow", 2, 0);
        // Only an asynchronous stop hides the render view, right away and before the queued stop
        // has run; a sync stop leaves it shown.
        if (!sync) {
            playWindow.hidePlayRander();
        }
    }

    public void pause() {
        PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow != null) {
            // The state is set without checking the current one; while it is "PAUSE", the play
            // window refuses to switch sound, because that needs "PLAYING".
            playState = "PAUSE";
            playWindow.pauseAsync();
        }
    }

    public void resume() {
        PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow != null) {
            playState = "PLAYING";
            playWindow.resumeAsync();
        }
    }

    public void seek(int seconds) {
        PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow != null) {
            // seek and setPlaySpeed go straight to the window rather than through the queue, so
            // they can reach it before a queued play has started.
            playWindow.seek(seconds);
        }
    }

    public void setPlaySpeed(float speed) {
        PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow != null) {
            playWindow.setPlaySpeed(speed);
        }
    }

    /**
     * A player result ends the play; results and events of an earlier play (another context) are
     * dropped.
     */
    public void switchMainThread(Object event) {
        // Reads playListener once into a local, so the null check and every call below use the
        // same listener.
        LCOpenSDK_PlayBackListener listener = playListener;
        // Events that are not PlayerEvents or that carry another context are ignored. With no
        // listener nothing happens, not even the state changes below.
        if (listener == null || !(event instanceof com.lorreno.opensdk.base.event.PlayerEvent)
                || !mContext.equals(((com.lorreno.opensdk.base.event.PlayerEvent) event).getContext())) {
            return;
        }
        if (event instanceof PlayerResultEvent) {
            PlayerResultEvent result = (PlayerResultEvent) event;
            // Any player result counts as a failure. Source 0 gives the RTSP protocol error text,
            // any other source gives the network error text, and the source becomes the error
            // type.
            onPlayFail(result.getCode(), result.getResultSource() == 0 ? "rtsp协议错误" : "网络异常", result.getResultSource());
        } else if (event instanceof PlayBeganEvent) {
            // Apart from resume, this is the only place that sets "PLAYING", which the play
            // window's audio calls require.
            playState = "PLAYING";
            listener.onPlayBegin(winID, mContext);
        } else if (event instanceof ResolutionChangedEvent) {
            listener.onResolutionChanged(winID, ((ResolutionChangedEvent) event).getWidth(), ((ResolutionChangedEvent) event).getHeight());
        } else if (event instanceof PlayerTimeEvent) {
            listener.onPlayTime(winID, mContext, ((PlayerTimeEvent) event).getPlayTime());
        } else if (event instanceof ReceiveDataEvent) {
            listener.onReceiveData(winID, mContext, ((ReceiveDataEvent) event).getLen());
        } else if (event instanceof PlayFinishedEvent) {
            playState = "STOPPED";
            listener.onPlayFinished(winID, mContext);
        }
    }

    @Override
    public void update(Observable observable, Object event) {
        // Observer callbacks can come from the player's own thread; main-thread events are handled
        // at once and all others are posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(event);
        } else {
            handler.post(() -> switchMainThread(event));
        }
    }

    @Override
    public void onPlayFail(String result, String errorMsg, int errorType) {
        // The state changes at once on the calling thread, while the listener call is posted; the
        // listener is read at delivery, so a listener removed in between gets nothing.
        playState = "STOPPED";
        handler.post(() -> {
            if (playListener != null) {
                playListener.onPlayFail(winID, result, errorMsg, errorType);
            }
        });
    }

    @Override
    public void onPlayLoading() {
        // Set from the queue thread at the start of each play task, before the stream request
        // blocks.
        playState = "LOADING";
        handler.post(() -> {
            if (playListener != null) {
                playListener.onPlayLoading(winID);
            }
        });
    }

    @Override
    public void setPlayListener(LCOpenSDK_PlayBackListener playListener) {
        // Replaces the listener; null stops all further callbacks, including ones already posted
        // but not yet run.
        this.playListener = playListener;
    }
}
