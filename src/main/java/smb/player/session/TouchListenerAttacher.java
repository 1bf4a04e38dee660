/*
 * Coroutine body that binds a DisplayView to a CloudClient: it stores a weak reference to the
 * view, unbinds and rebinds it for rendering, installs a new VideoTouchListener configured from
 * the device spec, and then posts a view-attached task to the player. The client's videoViewRef,
 * touchListener and playbackHolder are shared state this step writes or reads. The new listener
 * reuses the same weak view reference the client keeps, so both see the view disappear together.
 */
package smb.player.session;

import app.support.Logger;
import kotlin.ResultKt;

import player.view.PinchGestureTracker;

import app.playback.PlayerViewHolder;
import app.playback.PlayerView;
import app.playback.VideoViewAttachTask;

import app.tplink.video.DisplayView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.lang.ref.WeakReference;

public final class TouchListenerAttacher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient client;

    public final DisplayView view;

    public TouchListenerAttacher(CloudClient cloudClient, DisplayView displayView, Continuation continuation) {
        super(2, continuation);
        this.client = cloudClient;
        this.view = displayView;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TouchListenerAttacher(this.client, this.view, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        CloudClient cloudClient = this.client;
        DisplayView view = this.view;
        // Held weakly so the client does not keep the view alive; the touch listener built below
        // shares this exact reference.
        cloudClient.videoViewRef = new WeakReference(view);
        cloudClient.unbindRenderView(view);
        cloudClient.bindRenderView(view);
        cloudClient.touchListener = null;
        VideoTouchListener videoTouchListener = cloudClient.touchListener = new VideoTouchListener(new WeakReference(cloudClient.playbackHolder), cloudClient.videoViewRef);
        boolean isSupportFishEye = cloudClient.spec.isSupportFishEye();
        PinchGestureTracker pinchGestureTracker = videoTouchListener.pinchTracker;
        // Fisheye devices report the touch-down on ACTION_DOWN, instead of waiting until the
        // finger has moved past the touch slop.
        pinchGestureTracker.sendDownImmediately = isSupportFishEye;
        // Focusable-in-touch-mode must be set, because VideoTouchListener skips all gesture
        // tracking for a view that is not.
        view.setClickable(true);
        view.setFocusableInTouchMode(true);
        if (cloudClient.touchListener == null) {
            cloudClient.touchListener = new VideoTouchListener(new WeakReference(cloudClient.playbackHolder), cloudClient.videoViewRef);
        }
        view.setOnTouchListener(cloudClient.touchListener);
        PlayerViewHolder playbackHolder = cloudClient.playbackHolder;
        if (playbackHolder != null) {
            PlayerView player = playbackHolder.player;
            // The attach notice is posted only when a playback holder exists; the listener above
            // is installed either way.
            player.postToMainThread(new VideoViewAttachTask(player, 1));
        }
        Logger.info(cloudClient.tag, "onVideoViewAdd onVideoViewAdd");
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((TouchListenerAttacher) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
