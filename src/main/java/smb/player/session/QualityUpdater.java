/*
 * Coroutine body that records a numeric stream quality on a CloudClient and, when a status
 * reporter is attached, posts a playback event carrying that number to the player's main thread.
 * invoke builds a fresh instance through create and runs invokeSuspend once, so each call is one
 * step with no suspension. The client is shared state: its quality field is overwritten and its
 * statusReporter is read.
 */
package smb.player.session;

import kotlin.ResultKt;

import stream.StreamQuality;

import app.playback.PlaybackEventTask;
import app.playback.PlayerStatusReporter;
import app.playback.PlayerView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class QualityUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient client;

    public final int quality;

    public QualityUpdater(CloudClient cloudClient, int quality, Continuation continuation) {
        super(2, continuation);
        this.client = cloudClient;
        this.quality = quality;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new QualityUpdater(this.client, this.quality, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here, before any client state is touched.
        ResultKt.throwOnFailure(result);
        // Map the numeric quality to its enum; a value matching none of them ends up as HD.
        StreamQuality streamQuality = StreamQuality.VGA;
        int vgaValue = streamQuality.getValue();
        int quality = this.quality;
        if (quality != vgaValue) {
            streamQuality = StreamQuality.HD;
            if (quality != streamQuality.getValue()) {
                StreamQuality third = StreamQuality.THIRD;
                if (quality == third.getValue()) {
                    streamQuality = third;
                }
            }
        }
        CloudClient cloudClient = this.client;
        cloudClient.quality = streamQuality;
        PlayerStatusReporter statusReporter = cloudClient.statusReporter;
        if (statusReporter != null) {
            PlayerView player = statusReporter.controller;
            // The raw int is passed on rather than the mapped enum, so a value matching no enum
            // still reaches the event unchanged while the client holds HD.
            player.postToMainThread(new PlaybackEventTask(player, quality, 1));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Resuming with Unit lets throwOnFailure pass, so the body runs at once on the new
        // instance.
        return ((QualityUpdater) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
