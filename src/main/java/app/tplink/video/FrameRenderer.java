package app.tplink.video;

import android.content.Context;

import com.jaltatia.render.frame.JNITPAVFrameQueue;
import com.jaltatia.render.util.SemaphoreJNI;

import playback.PlayState;
import playback.PlaybackClock;

import playback.NativeReporter;

public final class FrameRenderer implements GetSnapshotListener, OnVideoAreaListener, FrameListener {
    public long lastTimestamp = -1L;
    public long lastPts = 0L;
    public long pendingTimestamp = -1L;
    public long startTime;

    public JNITPAVFrameQueue frameQueue;
    public final long sessionId;
    public PlayState playbackState;
    public final PlaybackClock playbackStateHolder;
    public final SemaphoreJNI frameSemaphore;
    public boolean stopped;
    public boolean paused = false;
    public boolean released = false;

    public final NativeReporter session;
    public final PlaybackClock syncClock;
    public final DisplayView playerCore;

    public FrameRenderer(Context context, JNITPAVFrameQueue frameQueue, long sessionId,
                         SemaphoreJNI semaphore, PlaybackClock syncClock, NativeReporter session) {
        this.sessionId = sessionId;
        this.frameQueue = frameQueue;
        this.playbackState = PlayState.Idle;
        this.playbackStateHolder = new PlaybackClock();
        this.stopped = false;
        this.paused = false;
        this.playerCore = new DisplayView(context);
        this.playerCore.setRenderListener(this);
        // With the GL thread off, the view takes the session-checking path, which reads this
        // renderer's session and sessionId.
        this.playerCore.setUseGLThreadInternal(false);
        this.playerCore.setGetSnapshotListener(this);
        this.playerCore.setOnVideoAreaListener(this);
        // Uses the session argument before the field is set, so a null session throws here.
        session.renderManager.register(this.sessionId);
        // A new renderer always starts paused.
        this.paused = true;
        this.frameSemaphore = semaphore;
        // The semaphore is optional. When given, its native handle becomes the frame queue's
        // condition mutex.
        if (semaphore != null) {
            this.frameQueue.setCondMutex(semaphore.nativeHandle);
        }
        this.syncClock = syncClock;
        this.startTime = -1L;
        this.session = session;
    }

    /**
     * The flags are set before the clock stops and the view is released.
     */
    public final void shutdown() {
        stopped = true;
        paused = true;
        syncClock.stop();
        playerCore.release();
    }
}
