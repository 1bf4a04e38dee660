/*
 * Coroutine body that ends a recording on the player view held by the client and reports the
 * outcome to Flutter as a map with event "recordFinish", the error code and the file path. It runs
 * once per invoke, on a fresh instance made by create, and changes nothing when no record holder
 * is set.
 */
package smb.player.session;

import kotlin.ResultKt;

import app.playback.PlayerViewHolder;
import app.playback.PlayerView;

import io.flutter.plugin.common.EventChannel;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RecordFinishNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int errorCode;

    public final String filePath;

    public final CloudClient client;

    public RecordFinishNotifier(CloudClient cloudClient, int errorCode, String filePath, Continuation continuation) {
        super(2, continuation);
        this.client = cloudClient;
        this.errorCode = errorCode;
        this.filePath = filePath;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RecordFinishNotifier(this.client, this.errorCode, this.filePath, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PlayerViewHolder playerHolder = this.client.recordHolder;
        if (playerHolder != null) {
            PlayerView view = playerHolder.player;
            // The recording flag is cleared whether or not an event sink exists, so the view's
            // state resets even when nobody is listening.
            view.recording = false;
            EventChannel.EventSink eventSink = view.eventSink;
            if (eventSink != null) {
                // errorCode and filePath go into the map as given, with the code boxed to an
                // Integer.
                eventSink.success(MapsKt.mapOf(new Pair("event", "recordFinish"), new Pair("errorCode", Integer.valueOf(this.errorCode)), new Pair("filePath", this.filePath)));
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
