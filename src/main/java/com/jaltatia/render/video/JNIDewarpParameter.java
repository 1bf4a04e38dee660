/*
 * Holds a native dewarp parameter object that the constructor creates and finalize passes to
 * nativeFinalize. getWidthPre and getHeightPre read its pre-dewarp width and height natively
 * through the stored handle.
 */
package com.jaltatia.render.video;

public class JNIDewarpParameter {
    public final long nativeHandle;

    private native long nativeConstruct();

    private native void nativeFinalize(long nativeHandle);

    private native int nativeGetHeightPre(long nativeHandle);

    private native int nativeGetWidthPre(long nativeHandle);

    public final int getWidthPre() {
        return nativeGetWidthPre(nativeHandle);
    }

    public final int getHeightPre() {
        return nativeGetHeightPre(nativeHandle);
    }

    @Override
    public final void finalize() throws Throwable {
        nativeFinalize(nativeHandle);
        // This line is reached only if nativeFinalize returns without throwing.
        super.finalize();
    }

    public JNIDewarpParameter() {
        this.nativeHandle = nativeConstruct();
    }
}
