/*
 * Turns an SDK completion code into a boolean Flutter result through the plugin's postSuccess:
 * code 0 posts true and any other code posts false. Every type value takes the same path, so type
 * does not change the outcome.
 */
package app.playback;

import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1<Integer, Unit> {
    public final int type;
    public final TplinkFlutterPlugin plugin;
    public final MethodChannel.Result result;

    public ResultCallback(TplinkFlutterPlugin plugin, MethodChannel.Result result, int type) {
        this.type = type;
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public Unit invoke(Integer obj) {
        switch (this.type) {
            case 0:
                // Unboxing throws NullPointerException if the callback receives a null code.
                int intValue = (Integer) obj;
                LorvaTecSDKContext sdkContext = LorvaTecSDKContext.a;
                // Example: code 0 posts true, and code 7 posts false.
                this.plugin.postSuccess(this.result, intValue == 0);
                return Unit.INSTANCE;
            case 1:
                int intValue2 = (Integer) obj;
                LorvaTecSDKContext sdkContext2 = LorvaTecSDKContext.a;
                this.plugin.postSuccess(this.result, intValue2 == 0);
                return Unit.INSTANCE;
            case 2:
                int intValue3 = (Integer) obj;
                LorvaTecSDKContext sdkContext3 = LorvaTecSDKContext.a;
                this.plugin.postSuccess(this.result, intValue3 == 0);
                return Unit.INSTANCE;
            case 3:
                int intValue4 = (Integer) obj;
                LorvaTecSDKContext sdkContext4 = LorvaTecSDKContext.a;
                this.plugin.postSuccess(this.result, intValue4 == 0);
                return Unit.INSTANCE;
            case 4:
                int intValue5 = (Integer) obj;
                LorvaTecSDKContext sdkContext5 = LorvaTecSDKContext.a;
                this.plugin.postSuccess(this.result, intValue5 == 0);
                return Unit.INSTANCE;
            default:
                int intValue6 = (Integer) obj;
                LorvaTecSDKContext sdkContext6 = LorvaTecSDKContext.a;
                this.plugin.postSuccess(this.result, intValue6 == 0);
                return Unit.INSTANCE;
        }
    }
}
