/*
 * Completes a Flutter call with an error that carries an SDK error code. Type 0 reports a failed
 * play info request for the playback list, and any other type reports a failed playback start. The
 * message is a localized prefix joined to the text LorvaTecSDKContext.v gives for the code. The
 * code itself goes into the details map under errorCode.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import app.plugin.StringAppender;
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;

public final class PlaybackFailTask implements Function0<Unit> {
    public final int type;
    public final MethodChannel.Result callback;
    public final int errorCode;

    public PlaybackFailTask(MethodChannel.Result callback, int errorCode, int type) {
        this.type = type;
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public Unit invoke() {
        switch (this.type) {
            case 0:
                MethodChannel.Result playbackCallback = this.callback;
                // For type 0 a null callback means no error is sent.
                if (playbackCallback != null) {
                    LorvaTecSDKContext sdkContext = LorvaTecSDKContext.a;
                    int i = this.errorCode;
                    playbackCallback.error("GET_PLAYBACK_LIST_FAILED", StringAppender.append("获取回放取流信息失败: ", sdkContext.v(i)), MapsKt.mapOf(new Pair("errorCode", Integer.valueOf(i))));
                }
                return Unit.INSTANCE;
            default:
                // For any type except 0, the callback must actually be a MethodChannel.Result, or this cast
                // throws.
                MethodChannel.Result pendingResult = (MethodChannel.Result) this.callback;
                LorvaTecSDKContext sdkContext2 = LorvaTecSDKContext.a;
                int i2 = this.errorCode;
                // Example: code 5 produces details holding errorCode 5 next to the joined message.
                pendingResult.error("START_PLAYBACK_FAILED", StringAppender.append("回放失败: ", sdkContext2.v(i2)), MapsKt.mapOf(new Pair("errorCode", Integer.valueOf(i2))));
                return Unit.INSTANCE;
        }
    }
}
