package smb.player.session;

import kotlin.ResultKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that posts the error code and file path as a pair to the client's snapshot results.
 */
public final class ErrorReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient this$0;

    public final int errorCode;

    public final String filePath;

    public ErrorReporter(CloudClient cloudClient, int i, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = cloudClient;
        this.errorCode = i;
        this.filePath = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ErrorReporter(this.this$0, this.errorCode, this.filePath, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Integer code = new Integer(this.errorCode);
        String str = this.filePath;
        this.this$0.snapshotResult.post(new Pair(code, str));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((ErrorReporter) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
