/*
 * Interface over a native queue: getNativePointer exposes its handle, setCondMutex takes a native
 * cond-mutex pointer, and notifyConsumer and notifyProducer wake the opposite side.
 */
package com.jaltatia.render.frame;

/** A queue of decoded frames shared between the native player (producer) and the renderer (consumer). */
public interface TPAVFrameQueue {
    boolean advance();

    boolean advanceAfter(TPAVFrame frame);

    boolean append();

    TPAVFrame appendPos(int num);

    TPAVFrame firstFrame();

    TPAVFrame firstReadyFrame();

    long getNativePointer();

    int getSize();

    TPAVFrame lastReadyFrame();

    TPAVFrame latestConsumedFrame();

    void notifyConsumer();

    void notifyProducer();

    int numberFrames();

    boolean reset();

    void setCondMutex(long condMutexPointer);
}
