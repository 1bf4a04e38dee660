/*
 * Packs a target, an int value, an argument and a type code into one Runnable so that several
 * unrelated callbacks can be queued the same way. run() switches on the type, casts target and arg
 * to what that case expects, and forwards value. Type 0 asks a PlayerView for play info, type 1
 * starts a live preview request, types 2 to 4 forward to render and camera callbacks, and every
 * other type goes to the default branch. The two constructors differ only in parameter order, so
 * callers must supply objects that match the casts of the type they choose.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

import com.ez.basertc.view.VideoCanvasView;
import com.ez.ezrtc.impl.EZRtcImpl;

import imou.player.ImouActionTask;
import smb.player.session.CloudClient;
import stream.StreamQuality;

import java.util.Map;

public final class CallbackDispatchTask implements Runnable {
    /**
     * Selects the branch in run(); if target or arg is not the class that branch casts to, run()
     * throws ClassCastException.
     */
    public final int type;
    public final Object target;
    public final int value;
    public final Object arg;

    public CallbackDispatchTask(Object target, int value, Object arg, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    PlayerView playerView = (PlayerView) this.target;
                    PlayInfoReadyCallback callback = (PlayInfoReadyCallback) this.arg;
                    // The stored value is one higher than the index passed on, so a task holding 4
                    // asks for play info with 3.
                    playerView.ensurePlayInfo(this.value - 1, callback);
                    return;
                }
            case 1:
                {
                    PlayerView playerView = (PlayerView) this.target;
                    MethodChannel.Result result = (MethodChannel.Result) this.arg;
                    Exception error;
                    try {
                        // ensurePlayer runs inside the try, so a failure to create the player also
                        // ends in the failure path below.
                        playerView.ensurePlayer();
                        // Map the requested quality value to a stream quality, HD when nothing matches
                        StreamQuality quality = StreamQuality.VGA;
                        int requested = this.value;
                        // Example: a value equal to neither the VGA nor the HD value but equal to
                        // the THIRD value selects THIRD.
                        if (requested != quality.getValue()) {
                            quality = StreamQuality.HD;
                            if (requested != quality.getValue()) {
                                StreamQuality third = StreamQuality.THIRD;
                                if (requested == third.getValue()) {
                                    quality = third;
                                }
                            }
                        }
                        // playState becomes 1 before the request is made, and 4 if anything in
                        // this block throws.
                        playerView.playState = 1;
                        // The loading event is posted through postToMainThread before the request
                        // is sent.
                        Map map = MapsKt.mapOf(new Pair("event", "loading"));
                        playerView.postToMainThread(new ImouActionTask(1, playerView, map));
                        CloudClient cloudClient = playerView.playerManager;
                        // Without a player manager no request is sent and the method still returns
                        // normally.
                        if (cloudClient != null) {
                            // PreviewPlayInfoHandler receives the chosen quality and the pending
                            // result, so completing the Flutter call is left to it on this path.
                            cloudClient.requestPlayInfo(playerView.getScope(), "video", quality.getValue(), new PreviewPlayInfoHandler(playerView, quality, result));
                        }
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                    // Reached only after an exception; OperationFailTask type 0 reports it as
                    // START_PREVIEW_FAILED on the main thread.
                    playerView.playState = 4;
                    playerView.postToMainThread(new OperationFailTask(result, error, 0));
                    return;
                }
            case 2:
                // The canvas view and value are passed on unchanged.
                EZRtcImpl.f((EZRtcImpl) this.target, (VideoCanvasView) this.arg, this.value);
                return;
            case 3:
                {
                    s.h_2 callbackWrapper = (s.h_2) this.target;
                    CameraCaptureSession session = (CameraCaptureSession) this.arg;
                    ((CameraCaptureSession.CaptureCallback) callbackWrapper.b).onCaptureSequenceAborted(session, this.value);
                    return;
                }
            case 4:
                {
                    t.q_2 stateCallback = (t.q_2) this.target;
                    CameraDevice device = (CameraDevice) this.arg;
                    // value is passed on as the error code argument of onError.
                    stateCallback.a.onError(device, this.value);
                    return;
                }
            default:
                {
                    v0.a_2 owner = (v0.a_2) this.target;
                    // value and arg are handed on unchanged.
                    owner.b.k(this.value, this.arg);
                    return;
                }
        }
    }

    /**
     * Sets the same fields as the first constructor; only the order of arg and value in the
     * parameter list differs.
     */
    public CallbackDispatchTask(Object target, Object arg, int value, int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
        this.value = value;
    }
}
