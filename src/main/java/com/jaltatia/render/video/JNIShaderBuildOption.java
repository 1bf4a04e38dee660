/*
 * Builds a native shader build option object. The constructor allocates it and then fills every
 * option in one native call, and finalize passes the handle to nativeFinalize.
 */
package com.jaltatia.render.video;

import model.DisplayMode;
import videoconfig.ShaderLayout;

public class JNIShaderBuildOption {
    public final long nativeHandle;

    private native long nativeConstruct();

    private native void nativeSetOption(long handle, boolean mirrorHorizontal, boolean mirrorVertical, boolean hazeRemoval, boolean dewarping, long dewarpParameterHandle, int displayMode, int rotateType, boolean privacy);

    private native void nativeFinalize(long handle);

    @Override
    public final void finalize() throws Throwable {
        nativeFinalize(nativeHandle);
        super.finalize();
    }

    /**
     * displayMode and rotateType must be non-null. Native code receives only their getValue()
     * integers.
     */
    public JNIShaderBuildOption(boolean mirrorHorizontal, boolean mirrorVertical, boolean hazeRemoval, boolean dewarping, long dewarpParameterHandle, DisplayMode displayMode, ShaderLayout rotateType, boolean privacy) {
        this.nativeHandle = nativeConstruct();
        // This call must follow nativeConstruct because it writes into the handle just stored.
        // dewarpParameterHandle is forwarded as a plain long with no check.
        nativeSetOption(nativeHandle, mirrorHorizontal, mirrorVertical, hazeRemoval, dewarping, dewarpParameterHandle, displayMode.getValue(), rotateType.getValue(), privacy);
    }
}
