package smb.player.session;

import kotlin.ResultKt;

import app.playback.RecordListener;
import app.playback.PlayerView;

import io.flutter.plugin.common.EventChannel;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that ends the recording state and sends a recordFinish event with the error code
 * and file path.
 */
public final class RecordFinishNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int errorCode;

    public final String filePath;

    public final CloudClient this$0;

    public RecordFinishNotifier(CloudClient cloudClient, int i, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = cloudClient;
        this.errorCode = i;
        this.filePath = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RecordFinishNotifier(this.this$0, this.errorCode, this.filePath, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        RecordListener playerHolder = this.this$0.cloudServiceListener;
        if (playerHolder != null) {
            PlayerView view = playerHolder.player;
            // The recording flag is cleared even when there is no event sink to notify.
            view.recording = false;
            EventChannel.EventSink eventSink = view.eventSink;
            if (eventSink != null) {
                int i = this.errorCode;
                String str = this.filePath;
                // The event map has exactly these keys: event, errorCode and filePath. The file
                // path may be null.
                eventSink.success(MapsKt.mapOf(new Pair("event", "recordFinish"), new Pair("errorCode", Integer.valueOf(i)), new Pair("filePath", str)));
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((RecordFinishNotifier) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
