/*
 * Runs one of three main-thread steps around preview and snapshots, chosen by type. Type 0
 * forwards an error event to the sink and fails the call as START_PREVIEW_FAILED. Type 1 waits
 * until the container is attached and sized, then starts the preview stream and completes the call
 * with true. Any other type sends a snapShotFinish event and completes the call with the file
 * path. payload and value carry what the chosen type needs.
 */
package app.playback;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import android.util.Log;
import android.view.View;

import app.plugin.StringAppender;
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;
import com.jaltatia.smbdeveplatsdk.player.LorvaTecSDKPlayer;
import smb.player.session.CloudClient;
import stream.StreamQuality;
import app.support.Logger;

import java.util.Map;

public final class PreviewStartTask implements Function0<Unit> {
    public final int type;
    public final PlayerView playerView;
    public final int value;
    public final Object payload;
    public final MethodChannel.Result result;

    /**
     * Always builds a type 0 task, with map as the error event and value as the error code.
     */
    public PreviewStartTask(PlayerView playerView, Map map, MethodChannel.Result result, int value) {
        this.type = 0;
        this.playerView = playerView;
        this.payload = map;
        this.result = result;
        this.value = value;
    }

    @Override
    public Unit invoke() {
        switch (this.type) {
            case 0:
                PlayerView playerView = this.playerView;
                Object errorEvent = this.payload;
                MethodChannel.Result pendingResult = this.result;
                int errorCode = this.value;
                EventChannel.EventSink eventSink = playerView.eventSink;
                if (eventSink != null) {
                    // The event reaches listeners before the call fails, and is skipped when no
                    // sink is attached.
                    eventSink.success(errorEvent);
                }
                LorvaTecSDKContext sdkContext = LorvaTecSDKContext.a;
                String message = StringAppender.append("预览失败: ", sdkContext.v(errorCode));
                // The raw code is also returned in the details under errorCode.
                Map errorDetails = MapsKt.mapOf(new Pair("errorCode", Integer.valueOf(errorCode)));
                pendingResult.error("START_PREVIEW_FAILED", message, errorDetails);
                return Unit.INSTANCE;
            case 1:
                StreamQuality streamQuality = (StreamQuality) this.payload;
                PlayerView playerView2 = this.playerView;
                MethodChannel.Result pendingResult2 = this.result;
                int retryCount = this.value;
                View view = playerView2.container;
                String str = playerView2.logTag;
                // Start only once the container is laid out, or after enough retries
                if (!view.isAttachedToWindow() || view.getWidth() <= 0 || view.getHeight() <= 0) {
                    // At 50 ms per retry, 60 retries wait about 3 seconds; after that the preview
                    // starts even though the container is still not attached or has no size.
                    if (retryCount >= 60) {
                        Log.d(str, "startPreview now attached=" + view.isAttachedToWindow() + ", size=" + view.getWidth() + "x" + view.getHeight() + ", retry=" + retryCount);
                        CloudClient cloudClient = playerView2.playerManager;
                        if (cloudClient != null) {
                            Logger.debug(cloudClient.tag, "player Manager startPreview");
                            // The quality is stored on the client before the stream starts, and is
                            // stored even when player is null.
                            cloudClient.quality = streamQuality;
                            LorvaTecSDKPlayer sdkPlayer = cloudClient.player;
                            if (sdkPlayer != null) {
                                sdkPlayer.startPreviewStream(cloudClient.streamUrl, cloudClient.streamingVersion, cloudClient.relayVersion, streamQuality);
                            }
                        }
                        // The call succeeds with true whether or not a player existed to start the
                        // stream.
                        pendingResult2.success(Boolean.TRUE);
                    } else {
                        // Logs on the first attempt and on every tenth one after it, so retries 0,
                        // 10, 20 and so on are logged.
                        if (retryCount == 0 || retryCount % 10 == 0) {
                            Log.d(str, "wait container before startPreview attached=" + view.isAttachedToWindow() + ", size=" + view.getWidth() + "x" + view.getHeight() + ", retry=" + retryCount);
                        }
                        // Each retry builds a fresh type 1 task with the count raised by one and
                        // posts it on the main handler after 50 ms; only the attempt that starts
                        // the preview completes the result.
                        playerView2.mainHandler.postDelayed(() -> new PreviewStartTask(playerView2, retryCount + 1, streamQuality, pendingResult2, 1).invoke(), 50L);
                    }
                } else {
                    // The container is attached and both sides are positive, so the preview starts
                    // at once with the same steps as the timeout branch.
                    Log.d(str, "startPreview now attached=" + view.isAttachedToWindow() + ", size=" + view.getWidth() + "x" + view.getHeight() + ", retry=" + retryCount);
                    CloudClient cloudClient2 = playerView2.playerManager;
                    if (cloudClient2 != null) {
                        Logger.debug(cloudClient2.tag, "player Manager startPreview");
                        cloudClient2.quality = streamQuality;
                        LorvaTecSDKPlayer sdkPlayer2 = cloudClient2.player;
                        if (sdkPlayer2 != null) {
                            sdkPlayer2.startPreviewStream(cloudClient2.streamUrl, cloudClient2.streamingVersion, cloudClient2.relayVersion, streamQuality);
                        }
                    }
                    pendingResult2.success(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            default:
                String filePath = (String) this.payload;
                PlayerView playerView3 = this.playerView;
                MethodChannel.Result pendingResult3 = this.result;
                int errorCode2 = this.value;
                EventChannel.EventSink eventSink2 = playerView3.eventSink;
                if (eventSink2 != null) {
                    Pair[] pairArr = new Pair[3];
                    pairArr[0] = new Pair("event", "snapShotFinish");
                    pairArr[1] = new Pair("errorCode", Integer.valueOf(errorCode2));
                    pairArr[2] = new Pair("filePath", filePath);
                    eventSink2.success(MapsKt.mapOf(pairArr));
                }
                // The call completes with the path whatever errorCode holds; the code reaches Dart
                // only through the event.
                pendingResult3.success(filePath);
                return Unit.INSTANCE;
        }
    }

    /**
     * General constructor; type must match payload, because invoke casts payload to StreamQuality
     * for type 1 and to String for any type other than 0 and 1.
     */
    public PreviewStartTask(PlayerView playerView, int value, Object payload, MethodChannel.Result result, int type) {
        this.type = type;
        this.playerView = playerView;
        this.value = value;
        this.payload = payload;
        this.result = result;
    }
}
