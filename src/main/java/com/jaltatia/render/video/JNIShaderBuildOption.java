package com.jaltatia.render.video;

import model.DisplayMode;
import videoconfig.ShaderLayout;

public class JNIShaderBuildOption {
    public final long nativeHandle;

    private native long nativeConstruct();

    private native void nativeSetOption(long handle, boolean hasWarp, boolean applyLUT, boolean applyISP, boolean yuvToRGB, long consumerImageWidth, int displayMode, int textureMode, boolean headless);

    private native void nativeFinalize(long handle);

    @Override
    public final void finalize() throws Throwable {
        nativeFinalize(nativeHandle);
        super.finalize();
    }

    /**
     * displayMode and textureMode must be non-null. Native code receives only their getValue()
     * integers.
     */
    public JNIShaderBuildOption(boolean hasWarp, boolean applyLUT, boolean applyISP, boolean yuvToRGB, long consumerImageWidth, DisplayMode displayMode, ShaderLayout textureMode, boolean headless) {
        // The native object must exist before nativeSetOption, which writes every option into this
        // handle.
        this.nativeHandle = nativeConstruct();
        nativeSetOption(nativeHandle, hasWarp, applyLUT, applyISP, yuvToRGB, consumerImageWidth, displayMode.getValue(), textureMode.getValue(), headless);
    }
}
