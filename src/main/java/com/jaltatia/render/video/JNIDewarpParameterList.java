/*
 * Holds no native handle of its own, and its finalize passes zero to the native release call.
 */
package com.jaltatia.render.video;

public class JNIDewarpParameterList {
    private native void nativeFinalize(long handle);

    @Override
    public final void finalize() throws Throwable {
        nativeFinalize(0);
        super.finalize();
    }
}
