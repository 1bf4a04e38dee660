/*
 * Ties one playback session to a DisplayView. The constructor wires the view's listeners to this
 * object, registers the session id with the reporter's render manager, and passes the semaphore's
 * native handle to the frame queue. shutdown marks the renderer stopped and paused, stops the sync
 * clock and releases the view.
 */
package app.tplink.video;

import android.content.Context;

import com.jaltatia.render.frame.JNITPAVFrameQueue;
import com.jaltatia.render.util.SemaphoreJNI;

import playback.PlayState;
import playback.PlaybackClock;

import playback.NativeReporter;

public final class FrameRenderer implements GetSnapshotListener, OnVideoAreaListener, FrameListener {
    /**
     * Minus one means no first timestamp has been recorded yet.
     */
    public long firstPts = -1L;
    public long lastPlayTime = 0L;
    /**
     * Minus one means no UTC value has been seen yet.
     */
    public long lastUtc = -1L;
    public long waitTime;

    public JNITPAVFrameQueue frameQueue;
    public final long sessionId;
    public PlayState playbackState;
    public final PlaybackClock stats;
    public final SemaphoreJNI frameSemaphore;
    public boolean stopped;
    public boolean paused = false;
    public boolean flushRequested = false;

    public final NativeReporter reporter;
    public final PlaybackClock syncClock;
    public final DisplayView displayView;

    public FrameRenderer(Context context, JNITPAVFrameQueue frameQueue, long sessionId,
                         SemaphoreJNI semaphore, PlaybackClock syncClock, NativeReporter reporter) {
        this.sessionId = sessionId;
        this.frameQueue = frameQueue;
        this.playbackState = PlayState.Idle;
        this.stats = new PlaybackClock();
        this.stopped = false;
        this.paused = false;
        this.displayView = new DisplayView(context);
        this.displayView.setRenderListener(this);
        // With the GL thread off, the view takes the session-checking path, which reads this
        // renderer's reporter and sessionId.
        this.displayView.setUseGLThreadInternal(false);
        this.displayView.setGetSnapshotListener(this);
        this.displayView.setOnVideoAreaListener(this);
        // Uses the reporter argument before the field is set, so a null reporter throws here.
        reporter.renderManager.register(this.sessionId);
        // The renderer starts paused, after its session is registered.
        this.paused = true;
        this.frameSemaphore = semaphore;
        // frameSemaphore may be null; in that case the queue is given no condition mutex here.
        if (semaphore != null) {
            this.frameQueue.setCondMutex(semaphore.nativeHandle);
        }
        this.syncClock = syncClock;
        this.waitTime = -1L;
        this.reporter = reporter;
    }

    public final void shutdown() {
        stopped = true;
        paused = true;
        // syncClock must be non-null, since it is stopped without a check.
        syncClock.stop();
        displayView.release();
    }
}
