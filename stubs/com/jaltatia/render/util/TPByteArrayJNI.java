package com.jaltatia.render.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the render library's native byte buffer (no native library here): the bytes live
 * in a table by pointer, so a pointer handed over by the player can be read and copied.
 */
public class TPByteArrayJNI {
    private static final Map<Long, byte[]> buffers = new ConcurrentHashMap<>();
    private static final AtomicLong nextPointer = new AtomicLong(1L);

    public final byte[] bytes;
    private final long pointer;

    public TPByteArrayJNI(int length) {
        this(length, 0L);
    }

    /** Wraps the buffer at nativePtr, or a new one when nothing is there. */
    public TPByteArrayJNI(int length, long nativePtr) {
        byte[] existing = nativePtr != 0L ? buffers.get(nativePtr) : null;
        bytes = existing != null ? existing : new byte[Math.max(length, 0)];
        pointer = existing != null ? nativePtr : nextPointer.getAndIncrement();
        buffers.put(pointer, bytes);
    }

    public long getBufferPointer() {
        return pointer;
    }

    /** Copies length bytes from the buffer at srcPtr. */
    public void putObject(long srcPtr, int length) {
        byte[] source = buffers.get(srcPtr);
        if (source != null) {
            System.arraycopy(source, 0, bytes, 0, Math.min(length, Math.min(source.length, bytes.length)));
        }
    }
}
