package app.playback;

import android.util.Log;
import android.view.View;

import app.plugin.StringAppender;
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;
import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer;
import smb.player.session.CloudClient;
import stream.StreamQuality;
import task.CaptureCameraTask;
import util.Logger;

import java.util.Map;

/**
 * Type 0 reports a preview failure, type 1 starts a preview once the container is ready, and any
 * other type reports a finished snapshot.
 */
public final class PreviewStartTask implements p4.a_2 {
    public final int type;
    public final TplinkPlayerView playerView;
    public final int value;
    public final Object payload;
    public final B2.p_2 result;

    /**
     * This constructor always sets type 0 and keeps the event map as payload.
     */
    public PreviewStartTask(TplinkPlayerView playerView, Map map, B2.p_2 result, int value) {
        this.type = 0;
        this.playerView = playerView;
        this.payload = map;
        this.result = result;
        this.value = value;
    }

    @Override
    public Object b() {
        switch (this.type) {
            case 0:
                TplinkPlayerView playerView = this.playerView;
                Object errorEvent = this.payload;
                B2.p_2 pendingResult = this.result;
                int errorCode = this.value;
                w3.h_2 eventSink = playerView.eventSink;
                if (eventSink != null) {
                    // The error event is forwarded to the sink as it is. The result is failed
                    // whether or not a sink is attached.
                    eventSink.a(errorEvent);
                }
                LorvaTecSDKContext sdkContext = LorvaTecSDKContext.a;
                String message = StringAppender.append("预览失败: ", sdkContext.v(errorCode));
                // The numeric code goes into the details map so callers can branch on it without
                // parsing the message.
                Map errorDetails = e4.s_2.b(new d4.e("errorCode", Integer.valueOf(errorCode)));
                pendingResult.b("START_PREVIEW_FAILED", message, errorDetails);
                return d4.l_2.a;
            case 1:
                // In type 1 the payload must be a StreamQuality, and value counts the retries so
                // far.
                StreamQuality streamQuality = (StreamQuality) this.payload;
                TplinkPlayerView playerView2 = this.playerView;
                B2.p_2 pendingResult2 = this.result;
                int retryCount = this.value;
                View view = playerView2.container;
                String str = playerView2.logTag;
                // Start only once the container is laid out, or after enough retries
                if (!view.isAttachedToWindow() || view.getWidth() <= 0 || view.getHeight() <= 0) {
                    // After 60 retries the preview starts anyway, even while the container is
                    // detached or has zero size.
                    if (retryCount >= 60) {
                        Log.d(str, "startPreview now attached=" + view.isAttachedToWindow() + ", size=" + view.getWidth() + "x" + view.getHeight() + ", retry=" + retryCount);
                        CloudClient cloudClient = playerView2.playerManager;
                        if (cloudClient != null) {
                            Logger.debug(cloudClient.logTag, "player Manager startPreview");
                            cloudClient.quality = streamQuality;
                            LorvaTecSDKPlayer sdkPlayer = cloudClient.player;
                            if (sdkPlayer != null) {
                                sdkPlayer.g(cloudClient.mac, cloudClient.channelId, cloudClient.channelType, streamQuality);
                            }
                        }
                        // The result is completed with true even when no client or SDK player is
                        // present to start.
                        pendingResult2.c(Boolean.TRUE);
                    } else {
                        // Logs only on the first try and every tenth one, so waiting does not
                        // flood the log.
                        if (retryCount == 0 || retryCount % 10 == 0) {
                            Log.d(str, "wait container before startPreview attached=" + view.isAttachedToWindow() + ", size=" + view.getWidth() + "x" + view.getHeight() + ", retry=" + retryCount);
                        }
                        // Checks again after 50 ms. If each reschedule adds one to the count, the
                        // cap of 60 gives about 3 s of waiting.
                        playerView2.mainHandler.postDelayed(new CaptureCameraTask(playerView2, streamQuality, pendingResult2, retryCount, 2), 50L);
                    }
                } else {
                    Log.d(str, "startPreview now attached=" + view.isAttachedToWindow() + ", size=" + view.getWidth() + "x" + view.getHeight() + ", retry=" + retryCount);
                    CloudClient cloudClient2 = playerView2.playerManager;
                    if (cloudClient2 != null) {
                        Logger.debug(cloudClient2.logTag, "player Manager startPreview");
                        cloudClient2.quality = streamQuality;
                        LorvaTecSDKPlayer sdkPlayer2 = cloudClient2.player;
                        if (sdkPlayer2 != null) {
                            sdkPlayer2.g(cloudClient2.mac, cloudClient2.channelId, cloudClient2.channelType, streamQuality);
                        }
                    }
                    pendingResult2.c(Boolean.TRUE);
                }
                return d4.l_2.a;
            default:
                // In this branch the payload must be the snapshot file path, and the same path
                // completes the result.
                String filePath = (String) this.payload;
                TplinkPlayerView playerView3 = this.playerView;
                B2.p_2 pendingResult3 = this.result;
                int errorCode2 = this.value;
                w3.h_2 eventSink2 = playerView3.eventSink;
                if (eventSink2 != null) {
                    d4.e[] pairArr = new d4.e[3];
                    pairArr[0] = new d4.e("event", "snapShotFinish");
                    pairArr[1] = new d4.e("errorCode", Integer.valueOf(errorCode2));
                    pairArr[2] = new d4.e("filePath", filePath);
                    eventSink2.a(e4.s_2.c(pairArr));
                }
                pendingResult3.c(filePath);
                return d4.l_2.a;
        }
    }

    /**
     * This constructor is used for types 1 and above, where the payload is a StreamQuality or a
     * file path.
     */
    public PreviewStartTask(TplinkPlayerView playerView, int value, Object payload, B2.p_2 result, int type) {
        this.type = type;
        this.playerView = playerView;
        this.value = value;
        this.payload = payload;
        this.result = result;
    }
}
