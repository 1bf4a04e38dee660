/*
 * One run reads the client's current status reporter and posts a time update to the controller's
 * main thread; the update is built from the controller and the stored time. The coroutine finishes
 * in a single step.
 */
package smb.player.session;

import kotlin.ResultKt;

import app.playback.PlayTimeUpdateTask;
import app.playback.PlayerStatusReporter;
import app.playback.PlayerView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that posts the recorded play time to the player view. It does nothing while the
 * client has no status reporter.
 */
public final class PlayTimeUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient client;

    public final long timeMillis;

    public PlayTimeUpdater(CloudClient cloudClient, long millis, Continuation continuation) {
        // Arity 2 matches the scope and continuation arguments of invoke.
        super(2, continuation);
        this.client = cloudClient;
        this.timeMillis = millis;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start gets a fresh instance carrying the same client and time.
        return new PlayTimeUpdater(this.client, this.timeMillis, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before any state is touched.
        ResultKt.throwOnFailure(result);
        // The reporter is read when the body runs, not when the updater is made, so a reporter set
        // after construction is still used.
        PlayerStatusReporter statusReporter = this.client.statusReporter;
        if (statusReporter != null) {
            PlayerView player = statusReporter.controller;
            // Only the post happens here; the task updates the view on the main thread.
            player.postToMainThread(new PlayTimeUpdateTask(player, this.timeMillis));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Runs the body directly with Unit. It never suspends.
        return ((PlayTimeUpdater) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
