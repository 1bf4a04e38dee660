/*
 * Wraps a native frame queue behind the TPAVFrameQueue interface. Each public method passes the
 * stored native pointer, plus any arguments, to a private native method and returns that result
 * unchanged. The no-argument constructor creates a queue natively and owns it. The pointer
 * constructor wraps an existing queue instead, and the borrowed flag decides whether finalize
 * hands the pointer to nativeFinalize. Frames come back as TPAVFrame objects built on the native
 * side, and advanceAfter sends a frame's native pointer back down.
 */
package com.jaltatia.render.frame;

public class JNITPAVFrameQueue implements TPAVFrameQueue {
    /**
     * Set once by a constructor and passed as the first argument of every native call in this
     * class, so it must stay valid for as long as this object is used.
     */
    public final long nativePointer;
    // True when wrapping a native queue owned elsewhere; such a queue is not freed on finalize.
    public final boolean borrowed;

    private native boolean nativeAdvanceAfter(long nativePointer, long avFramePointer);

    private native TPAVFrame nativeLatestConsumedFrame(long nativePointer);

    private native TPAVFrame nativeLastReadyFrame(long nativePointer);

    private native TPAVFrame nativeFirstReadyFrame(long nativePointer);

    private native void nativeNotifyConsumer(long nativePointer);

    private native TPAVFrame nativeFirstFrame(long nativePointer);

    private native int nativeNumberFrames(long nativePointer);

    private native void nativeNotifyProducer(long nativePointer);

    private native int nativeGetSize(long nativePointer);

    private native boolean nativeReset(long nativePointer);

    private native boolean nativeAppend(long nativePointer);

    private native TPAVFrame nativeAppendPos(long nativePointer, int num);

    private native boolean nativeAdvance(long nativePointer);

    private native long nativeConstruct(int size, int flag);

    private native void nativeFinalize(long nativePointer);

    private native void nativeSetCondMutex(long nativePointer, long condMutexPointer);

    @Override
    public final boolean advance() {
        return nativeAdvance(nativePointer);
    }

    @Override
    public final boolean advanceAfter(TPAVFrame frame) {
        // frame must be non-null, because its native pointer is read here before the native call;
        // a null frame throws NullPointerException and the queue is left untouched.
        return nativeAdvanceAfter(nativePointer, frame.getNativeAVFramePointer());
    }

    @Override
    public final boolean append() {
        return nativeAppend(nativePointer);
    }

    @Override
    public final TPAVFrame appendPos(int num) {
        return nativeAppendPos(nativePointer, num);
    }

    @Override
    public final void finalize() throws Throwable {
        // finalize runs at garbage collection, and the finally block makes super.finalize run even
        // if nativeFinalize throws.
        try {
            if (!borrowed) {
                nativeFinalize(nativePointer);
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public final TPAVFrame firstFrame() {
        return nativeFirstFrame(nativePointer);
    }

    @Override
    public final TPAVFrame firstReadyFrame() {
        return nativeFirstReadyFrame(nativePointer);
    }

    @Override
    public final long getNativePointer() {
        return nativePointer;
    }

    @Override
    public final int getSize() {
        return nativeGetSize(nativePointer);
    }

    @Override
    public final TPAVFrame lastReadyFrame() {
        return nativeLastReadyFrame(nativePointer);
    }

    @Override
    public final TPAVFrame latestConsumedFrame() {
        return nativeLatestConsumedFrame(nativePointer);
    }

    @Override
    public final void notifyConsumer() {
        nativeNotifyConsumer(nativePointer);
    }

    @Override
    public final void notifyProducer() {
        nativeNotifyProducer(nativePointer);
    }

    @Override
    public final int numberFrames() {
        return nativeNumberFrames(nativePointer);
    }

    @Override
    public final boolean reset() {
        return nativeReset(nativePointer);
    }

    @Override
    public final void setCondMutex(long condMutexPointer) {
        // condMutexPointer is a raw native address that is forwarded as a plain long, with no
        // check on the Java side.
        nativeSetCondMutex(nativePointer, condMutexPointer);
    }

    public JNITPAVFrameQueue() {
        // The size of 20 and the flag of -1 are the only values this class ever passes, and
        // borrowed is false, so finalize releases this queue.
        nativePointer = nativeConstruct(20, -1);
        borrowed = false;
    }

    public JNITPAVFrameQueue(long nativePointer) {
        // The caller still owns this native queue and must keep it alive while this object uses
        // it, since finalize will not release it.
        this.nativePointer = nativePointer;
        borrowed = true;
    }
}
