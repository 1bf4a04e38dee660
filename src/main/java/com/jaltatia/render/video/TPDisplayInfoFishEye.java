/*
 * Describes a fish-eye display to native code. The constructor creates a native display-info
 * object from two filter flags and the frame and lookup-table sizes. getNativeHandle exposes its
 * pointer and finalize releases it. getLength calls a static native method, so every instance
 * reports the same value.
 */
package com.jaltatia.render.video;

public class TPDisplayInfoFishEye extends AbstractDisplayInfo {
    public final long nativeDisplayInfoPointer;

    private native long nativeConstruct(int type, boolean hasDenoiseFilter, boolean hasVideoEnhancementFilter, float width, float height, float lutWidth, float lutHeight);

    private native void nativeFinalize(long nativeDisplayInfoPointer);

    private static native int nativeLength();

    @Override
    public final long getNativeHandle() {
        return nativeDisplayInfoPointer;
    }

    @Override
    public final int getLength() {
        return nativeLength();
    }

    @Override
    public final void finalize() throws Throwable {
        nativeFinalize(nativeDisplayInfoPointer);
        super.finalize();
    }

    public TPDisplayInfoFishEye(boolean hasDenoiseFilter, boolean hasVideoEnhancementFilter, float width, float height, float lutWidth, float lutHeight) {
        // For this class the type argument is always the constant 1, while the flags and the four
        // float sizes pass through unchanged.
        this.nativeDisplayInfoPointer = nativeConstruct(1, hasDenoiseFilter, hasVideoEnhancementFilter, width, height, lutWidth, lutHeight);
    }
}
