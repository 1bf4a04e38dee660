// Stand-in for the native side of com.jaltatia.render.TPRenderManager: the reports the renderer sends back to
// the native player are kept (render id and value, in order), and a finished stop is handed to the player
// stand-in that owns the render.
package standin;

import com.jaltatia.render.TPRenderManager;
import com.jaltatia.render.common.AudioFrameInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(value = TPRenderManager.class, isInAndroidSdk = false)
public class ShadowTPRenderManager {
    /** Every report as "name renderId [value]". */
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    private static void report(String name, long renderId, Object value) {
        reports.add(value == null ? name + " " + renderId : name + " " + renderId + " " + value);
    }

    public static boolean reported(String name, long renderId) {
        for (String line : reports) {
            if (line.equals(name + " " + renderId) || line.startsWith(name + " " + renderId + " ")) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected long constructNative() {
        return 1L;
    }

    @Implementation
    protected void renderFlushedNative(long renderId) {
        report("renderFlushed", renderId, null);
    }

    @Implementation
    protected void renderFinishNative(long renderId) {
        report("renderFinish", renderId, null);
        ShadowLorvaTecSDKPlayer.renderFinished(renderId);
    }

    @Implementation
    protected void reportAbnormalFPSNative(long renderId) {
        report("abnormalFPS", renderId, null);
    }

    @Implementation
    protected void reportPlayStuckNative(long renderId) {
        report("playStuck", renderId, null);
    }

    @Implementation
    protected void reportPlayRateNative(long renderId, int rate) {
        report("playRate", renderId, rate);
    }

    @Implementation
    protected void updatePlayTimeNative(long renderId, long utc, long playTime) {
        report("playTime", renderId, playTime);
    }

    @Implementation
    protected void updateVideoPTSNative(long renderId, long pts) {
        report("videoPts", renderId, pts);
    }

    @Implementation
    protected void playAudioFrameNative(long renderId, long framePointer) {
        report("audioFrame", renderId, framePointer);
    }

    @Implementation
    protected void playSilenceDataNative(long renderId, AudioFrameInfo info) {
        report("silence", renderId, info.mPTS);
    }
}
