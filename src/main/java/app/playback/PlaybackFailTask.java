package app.playback;

import app.plugin.StringAppender;
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;

/**
 * Type 0 reports a play-info failure for the list request. Any other type fails a playback start.
 */
public final class PlaybackFailTask implements p4.a_2 {
    public final int type;
    public final w3.q_2 callback;
    public final int errorCode;

    public PlaybackFailTask(w3.q_2 callback, int errorCode, int type) {
        this.type = type;
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public Object b() {
        switch (this.type) {
            case 0:
                w3.q_2 playbackCallback = this.callback;
                // With no callback, nothing is reported for the list case.
                if (playbackCallback != null) {
                    LorvaTecSDKContext sdkContext = LorvaTecSDKContext.a;
                    int i = this.errorCode;
                    // The code is given both in the message text and in a details map under
                    // "errorCode".
                    playbackCallback.b("GET_PLAYBACK_LIST_FAILED", StringAppender.append("获取回放取流信息失败: ", sdkContext.v(i)), e4.s_2.b(new d4.e("errorCode", Integer.valueOf(i))));
                }
                return d4.l_2.a;
            default:
                // For any type except 0, the callback must actually be a B2.p_2, or this cast
                // throws.
                B2.p_2 pendingResult = (B2.p_2) this.callback;
                LorvaTecSDKContext sdkContext2 = LorvaTecSDKContext.a;
                int i2 = this.errorCode;
                pendingResult.b("START_PLAYBACK_FAILED", StringAppender.append("回放失败: ", sdkContext2.v(i2)), e4.s_2.b(new d4.e("errorCode", Integer.valueOf(i2))));
                return d4.l_2.a;
        }
    }
}
