/*
 * Coroutine body that passes a talk status to the client's talk reporter, if one is set, and
 * otherwise does nothing. As with the other session lambdas, invoke copies the captured client and
 * status into a new instance through create and runs invokeSuspend once, returning Unit.
 */
package smb.player.session;

import kotlin.ResultKt;

import app.playback.PlayerStatusReporter;

import com.jaltatia.smbdeveplatsdk.bean.PlayerTalkStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TalkStatusUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudClient client;
    public final PlayerTalkStatus status;

    public TalkStatusUpdater(CloudClient cloudClient, PlayerTalkStatus playerTalkStatus, Continuation continuation) {
        super(2, continuation);
        this.client = cloudClient;
        this.status = playerTalkStatus;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TalkStatusUpdater(this.client, this.status, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result throws here, so the reporter is never called in that case.
        ResultKt.throwOnFailure(result);
        PlayerStatusReporter statusReporter = this.client.talkReporter;
        // talkReporter may be unset, in which case the status is simply discarded.
        if (statusReporter != null) {
            statusReporter.onTalkStatus(this.status);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((TalkStatusUpdater) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
