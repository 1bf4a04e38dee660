// Stand-in for the render library's native frame queue behind com.jaltatia.render.frame.JNITPAVFrameQueue:
// a Java queue of frames per pointer, filled by the player stand-in and read by the renderer, waking the
// renderer's semaphore when a frame comes in.
package standin;

import com.jaltatia.render.frame.JNITPAVFrameQueue;
import com.jaltatia.render.frame.TPAVFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = JNITPAVFrameQueue.class, isInAndroidSdk = false)
public class ShadowJNITPAVFrameQueue {
    static final class Queue {
        final ConcurrentLinkedDeque<TPAVFrame> frames = new ConcurrentLinkedDeque<>();
        volatile long condMutex;
        volatile TPAVFrame consumed;
    }

    private static final Map<Long, Queue> queues = new ConcurrentHashMap<>();
    private static final AtomicLong nextPointer = new AtomicLong(0x1000L);

    public static long create() {
        long pointer = nextPointer.getAndIncrement();
        queues.put(pointer, new Queue());
        return pointer;
    }

    /** The producer side: appends a frame and wakes the consumer. */
    public static void push(long pointer, TPAVFrame frame) {
        Queue queue = queues.get(pointer);
        if (queue != null) {
            queue.frames.add(frame);
            ShadowSemaphoreJNI.signal(queue.condMutex);
        }
    }

    public static int size(long pointer) {
        Queue queue = queues.get(pointer);
        return queue == null ? 0 : queue.frames.size();
    }

    public static void remove(long pointer) {
        queues.remove(pointer);
    }

    @Implementation
    protected long nativeConstruct(int size, int flag) {
        return create();
    }

    @Implementation
    protected void nativeFinalize(long pointer) {
        queues.remove(pointer);
    }

    @Implementation
    protected TPAVFrame nativeFirstFrame(long pointer) {
        Queue queue = queues.get(pointer);
        return queue == null ? null : queue.frames.peekFirst();
    }

    @Implementation
    protected TPAVFrame nativeFirstReadyFrame(long pointer) {
        return nativeFirstFrame(pointer);
    }

    @Implementation
    protected TPAVFrame nativeLastReadyFrame(long pointer) {
        Queue queue = queues.get(pointer);
        return queue == null ? null : queue.frames.peekLast();
    }

    @Implementation
    protected TPAVFrame nativeLatestConsumedFrame(long pointer) {
        Queue queue = queues.get(pointer);
        return queue == null ? null : queue.consumed;
    }

    @Implementation
    protected boolean nativeAdvance(long pointer) {
        Queue queue = queues.get(pointer);
        TPAVFrame frame = queue == null ? null : queue.frames.pollFirst();
        if (frame != null) {
            queue.consumed = frame;
        }
        return frame != null;
    }

    @Implementation
    protected boolean nativeAdvanceAfter(long pointer, long framePointer) {
        Queue queue = queues.get(pointer);
        if (queue == null) {
            return false;
        }
        for (TPAVFrame frame : queue.frames) {
            if (frame.getNativeAVFramePointer() == framePointer) {
                while (queue.frames.peekFirst() != frame) {
                    queue.frames.pollFirst();
                }
                return nativeAdvance(pointer);
            }
        }
        return false;
    }

    @Implementation
    protected int nativeNumberFrames(long pointer) {
        return size(pointer);
    }

    @Implementation
    protected int nativeGetSize(long pointer) {
        return size(pointer);
    }

    @Implementation
    protected boolean nativeReset(long pointer) {
        Queue queue = queues.get(pointer);
        if (queue != null) {
            queue.frames.clear();
        }
        return queue != null;
    }

    @Implementation
    protected void nativeSetCondMutex(long pointer, long condMutex) {
        Queue queue = queues.get(pointer);
        if (queue != null) {
            queue.condMutex = condMutex;
        }
    }
}
