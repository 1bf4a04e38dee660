/*
 * Declares the controls a video display offers: shader toggles, dewarp data, listeners, frame
 * hand-off and the choice of render thread.
 */
package app.tplink.video;

import com.jaltatia.render.util.TPByteArrayJNI;
import com.jaltatia.render.video.JNIDewarpParameter;

import model.DisplayMode;
import videoconfig.MirroringConfig;

public interface DisplayControl {

    void setMirroring(MirroringConfig config);

    void setHazerm(boolean hazeRemoval);

    void setDewarping(boolean dewarping);

    void setSwap(boolean swap);

    void setDewarpParameterList(JNIDewarpParameter[] parameterList);

    TPByteArrayJNI getDisplayParams();

    void setFishEyeCruise(int cruise);

    void setRenderListener(FrameListener renderListener);

    DisplayMode getDisplayMode();

    void setOnVideoAreaListener(OnVideoAreaListener listener);

    /**
     * In DisplayView this marks whether the held frame holds new data, so the next draw uploads
     * it.
     */
    void setCurFrameInUse(boolean inUse);

    void setUseGLThreadInternal(boolean useGlThread);

    void setGetSnapshotListener(GetSnapshotListener listener);
}
