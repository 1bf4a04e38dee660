/*
 * Coroutine body that forwards a recording duration to the Flutter side: it reads the client's
 * record holder and, if both the holder and its player's event sink exist, emits a map with event
 * "recording" and the duration. invoke creates a fresh copy through create and runs the body once,
 * returning Unit.
 */
package smb.player.session;

import kotlin.ResultKt;

import app.playback.PlayerViewHolder;

import io.flutter.plugin.common.EventChannel;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RecordDurationNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient client;
    public final long duration;

    public RecordDurationNotifier(CloudClient cloudClient, long duration, Continuation continuation) {
        super(2, continuation);
        this.client = cloudClient;
        this.duration = duration;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RecordDurationNotifier(this.client, this.duration, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PlayerViewHolder playerHolder = this.client.recordHolder;
        // With no holder or no sink there is no listener, so the update is dropped rather than
        // queued for later.
        if (playerHolder != null) {
            EventChannel.EventSink eventSink = playerHolder.player.eventSink;
            if (eventSink != null) {
                // The duration is boxed to a Long so the map carries it under the recordDuration
                // key.
                eventSink.success(MapsKt.mapOf(new Pair("event", "recording"), new Pair("recordDuration", Long.valueOf(this.duration))));
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((RecordDurationNotifier) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
