/*
 * Wraps a native semaphore that the constructor creates and finalize releases. signal, await and
 * timedAwait each pass the stored handle to their matching native call.
 */
package com.jaltatia.render.util;

public class SemaphoreJNI {
    public final long nativeHandle;

    private native void nativeSafeSignal(long nativeHandle);

    private native long nativeConstruct();

    private native void nativeWait(long nativeHandle);

    private native void nativeTimedWait(long nativeHandle, long mills);

    private native void nativeFinalize(long nativeHandle);

    public final void signal() {
        nativeSafeSignal(nativeHandle);
    }

    public final void await() {
        nativeWait(nativeHandle);
    }

    /**
     * mills is passed through unchanged, and the void result gives the caller no way to tell a
     * timeout from a signal.
     */
    public final void timedAwait(long mills) {
        nativeTimedWait(nativeHandle, mills);
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            nativeFinalize(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    public SemaphoreJNI() {
        this.nativeHandle = nativeConstruct();
    }
}
