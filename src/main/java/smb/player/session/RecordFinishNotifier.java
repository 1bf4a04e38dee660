package smb.player.session;

import common.ResultUtils;

import playback.PlayerHolder;
import playback.PlayerView;

import maps.MapUtils;
import events.EventSink;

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
public final class RecordFinishNotifier extends SuspendLambda implements Function2 {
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
    public final Continuation create(Continuation continuation, Object obj) {
        return new RecordFinishNotifier(this.this$0, this.errorCode, this.filePath, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        PlayerHolder playerHolder = this.this$0.playerHolder;
        if (playerHolder != null) {
            PlayerView view = playerHolder.player;
            // The recording flag is cleared even when there is no event sink to notify.
            view.recording = false;
            EventSink eventSink = view.eventSink;
            if (eventSink != null) {
                int i = this.errorCode;
                String str = this.filePath;
                // The event map has exactly these keys: event, errorCode and filePath. The file
                // path may be null.
                eventSink.send(MapUtils.mapOf(new Pair("event", "recordFinish"), new Pair("errorCode", Integer.valueOf(i)), new Pair("filePath", str)));
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((RecordFinishNotifier) create((Continuation) continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }
}
