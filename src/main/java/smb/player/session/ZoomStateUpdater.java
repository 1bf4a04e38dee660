package smb.player.session;

import kotlin.ResultKt;

import app.playback.PlayerStatusReporter;
import app.playback.PlayerView;
import app.playback.VolumeChangeTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ZoomStateUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient this$0;

    public final float zoomScale;

    public ZoomStateUpdater(CloudClient cloudClient, float f, Continuation continuation) {
        super(2, continuation);
        this.this$0 = cloudClient;
        this.zoomScale = f;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ZoomStateUpdater(this.this$0, this.zoomScale, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Only a strictly positive scale counts as zoomed. Zero, negative values and NaN all give
        // false.
        boolean z = this.zoomScale > 0.0f;
        CloudClient cloudClient = this.this$0;
        cloudClient.zoomed = z;
        PlayerStatusReporter statusReporter = cloudClient.statusReporter;
        if (statusReporter != null) {
            PlayerView player = statusReporter.controller;
            // The zoomed flag is posted to the player view. Nothing is posted while there is no
            // status reporter.
            player.postToMainThread(new VolumeChangeTask(player, z));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((ZoomStateUpdater) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
