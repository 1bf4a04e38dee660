/*
 * Starts its own output thread when built and keeps one FrameRenderer per render id. bind creates
 * or rewires renderers whose frame queues use the shared semaphore's native handle; setPlayState
 * always signals that semaphore, even for an unknown id, so the output loop wakes.
 */
package app.tplink.video;

import com.jaltatia.render.frame.JNITPAVFrameQueue;
import com.jaltatia.render.util.SemaphoreJNI;
import com.jaltatia.smbdeveplatsdk.LorvaTecSDKContext;

import media.output.OutputThread;
import playback.NativeReporter;
import playback.PlayState;
import playback.PlaybackClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The video sessions by render id, each a FrameRenderer with its DisplayView, and the video output
 * loop that paces their frames. The semaphore wakes the loop.
 */
public final class SessionManager {
    public final ConcurrentHashMap renderers = new ConcurrentHashMap();
    public final SemaphoreJNI semaphore = new SemaphoreJNI();

    public SessionManager(int kind) {
        // Field initializers run before this body, so the new thread already finds renderers and
        // semaphore set; every instance starts another thread.
        new OutputThread(this).start();
    }

    /** Makes the renderer of a render id, or points an existing one at the new frame queue. */
    public void bind(long renderId, long videoQueuePtr, PlaybackClock clock, NativeReporter reporter) {
        FrameRenderer renderer = (FrameRenderer) renderers.get(renderId);
        if (renderer != null) {
            // Rebinding keeps the renderer with its view and state and swaps only its queue, which
            // is then given the shared semaphore's handle.
            renderer.frameQueue = new JNITPAVFrameQueue(videoQueuePtr);
            renderer.frameQueue.setCondMutex(semaphore.nativeHandle);
            return;
        }
        // Only a new renderer takes clock and reporter; on rebind both arguments are ignored.
        renderers.put(renderId, new FrameRenderer(LorvaTecSDKContext.getAppContext(), new JNITPAVFrameQueue(videoQueuePtr),
                renderId, semaphore, clock, reporter));
    }

    /** No session, or its output has finished. */
    public boolean isIdle(long renderId) {
        FrameRenderer renderer = (FrameRenderer) renderers.get(renderId);
        return renderer == null || renderer.stopped;
    }

    public boolean isClosed(long renderId) {
        // Unlike isIdle, a stopped renderer still in the map counts as open; only removal from
        // renderers closes a session.
        return !renderers.containsKey(renderId);
    }

    /** Stop tears the session down as the end of a drain does: through its render thread, or at once without one. */
    public void setPlayState(long renderId, PlayState state) {
        FrameRenderer renderer = (FrameRenderer) renderers.get(renderId);
        if (renderer != null) {
            renderer.playbackState = state;
            // With a render thread, Stop only posts RenderCommand 3 and sets no flags here;
            // without one, stopped and paused are set at once, so isIdle turns true immediately.
            if (state == PlayState.Stop) {
                RenderThread listener = renderer.displayView.renderThread;
                if (listener != null) {
                    listener.postCommand(new RenderCommand(3));
                } else {
                    renderer.stopped = true;
                    renderer.paused = true;
                }
            }
        }
        semaphore.signal();
    }
}
