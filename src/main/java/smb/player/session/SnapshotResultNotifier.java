/*
 * Each run delivers one (code, path) pair through the client's ResultStream, whose observers are
 * called synchronously on the coroutine's thread. The body never suspends and returns Unit.
 */
package smb.player.session;

import kotlin.ResultKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that posts the error code and file path as a pair to the client's snapshot results.
 */
public final class SnapshotResultNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient client;

    public final int errorCode;

    public final String filePath;

    public SnapshotResultNotifier(CloudClient cloudClient, int errorCode, String filePath, Continuation continuation) {
        super(2, continuation);
        this.client = cloudClient;
        this.errorCode = errorCode;
        this.filePath = filePath;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A fresh instance per start keeps the original code and path.
        return new SnapshotResultNotifier(this.client, this.errorCode, this.filePath, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Boxed because the Pair holds objects.
        Integer code = new Integer(this.errorCode);
        this.client.snapshotResult.post(new Pair(code, this.filePath));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Runs the body straight away with a Unit result, so an exception from an observer reaches
        // the caller.
        return ((SnapshotResultNotifier) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
