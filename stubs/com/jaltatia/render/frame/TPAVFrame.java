package com.jaltatia.render.frame;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the render library's native-backed frame (no native library here): the Java fields
 * are the frame, and its pointer is an id the frame queues know it by.
 */
public class TPAVFrame {
    private static final AtomicLong nextPointer = new AtomicLong(1L);

    public int format;
    public int width;
    public int height;
    public int ptsTimeScale;
    public int samplingFrequency;
    public int numberOfBits;
    public int numberOfChannels;
    public int numberSamples;
    public int timeScale;
    public int linesize;
    public long pts;
    public long time;
    public long utc;
    public ByteBuffer audioStream;
    private long nativePointer = nextPointer.getAndIncrement();

    public long getNativeAVFramePointer() {
        return nativePointer;
    }

    /** Nothing to copy back: no native frame stands behind the fields. */
    public void syncToNative() {
    }

    /** Makes this frame refer to the same frame as other. */
    public void RefFrom(TPAVFrame other) {
        format = other.format;
        width = other.width;
        height = other.height;
        ptsTimeScale = other.ptsTimeScale;
        samplingFrequency = other.samplingFrequency;
        numberOfBits = other.numberOfBits;
        numberOfChannels = other.numberOfChannels;
        numberSamples = other.numberSamples;
        timeScale = other.timeScale;
        linesize = other.linesize;
        pts = other.pts;
        time = other.time;
        utc = other.utc;
        audioStream = other.audioStream;
        nativePointer = other.nativePointer;
    }
}
