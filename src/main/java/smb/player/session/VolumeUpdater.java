/*
 * Turns a float volume into the client's on/off sound flag. When a status reporter exists, it also
 * posts that flag to the reporter's controller on the main thread. The flag is stored on the
 * client even when there is no reporter, so later readers of volumeEnabled see it. The body never
 * suspends.
 */
package smb.player.session;

import kotlin.ResultKt;

import app.playback.PlayerStatusReporter;
import app.playback.PlayerView;
import app.playback.VolumeChangeTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VolumeUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient client;

    public final float volume;

    public VolumeUpdater(CloudClient cloudClient, float volume, Continuation continuation) {
        super(2, continuation);
        this.client = cloudClient;
        this.volume = volume;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each new start keeps the same client and volume.
        return new VolumeUpdater(this.client, this.volume, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Only a strictly positive volume counts as sound on. Zero, negative values and NaN all give
        // false.
        boolean volumeEnabled = this.volume > 0.0f;
        CloudClient cloudClient = this.client;
        // For example, volume 0.5 stores true and 0.0 stores false.
        cloudClient.volumeEnabled = volumeEnabled;
        PlayerStatusReporter statusReporter = cloudClient.statusReporter;
        if (statusReporter != null) {
            PlayerView player = statusReporter.controller;
            // The volume flag is posted to the player view. Nothing is posted while there is no
            // status reporter.
            player.postToMainThread(new VolumeChangeTask(player, volumeEnabled));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Runs the body immediately with Unit as its result.
        return ((VolumeUpdater) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
