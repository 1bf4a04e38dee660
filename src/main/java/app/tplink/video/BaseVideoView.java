/*
 * TextureView base that turns surface lifecycle callbacks into numbered RenderCommand objects
 * posted to a RenderThread, and mirrors surface state into a DisplayView registered as
 * surfaceCallback. When the surface becomes available, the render thread is created, directly when
 * useGlThread is set and otherwise only while the frame renderer's session is open; command 1 with
 * the surface and size is then posted. Size changes, background changes and requestRender post
 * command 0. Detaching posts command 2 and waits for the thread to stop. Several listener setters
 * and getters do nothing or return fixed values here.
 */
package app.tplink.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import playback.NativeReporter;

import videoconfig.ScaleMode;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public View backgroundView;
    public int videoBackgroundColor;
    public int videoWidth;
    public int videoHeight;
    public SurfaceCallback surfaceCallback;
    public boolean sizeChanged;
    public RenderThread renderThread;
    public boolean useGlThread;
    public Renderer renderer;
    public boolean swap;
    public ScaleMode scaleMode;
    public LinkedBlockingQueue pendingEvents;
    public SurfaceTexture surfaceTexture;
    public int renderMode;


    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseGLThreadInternal(boolean useGlThread) {
        this.useGlThread = useGlThread;
    }

    /**
     * Does nothing until a render thread exists, so early background or size changes post no
     * command.
     */
    public final void requestRender() {
        if (this.renderThread != null) {
            this.renderThread.postCommand(new RenderCommand(0));
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public final void finalize() throws Throwable {
        try {
            if (this.renderThread != null) {
                // Posts command 3 only if a render thread was created; the finally block runs the
                // superclass finalizer even if posting throws.
                this.renderThread.postCommand(new RenderCommand(3));
            }
        } finally {
            super.finalize();
        }
    }

    @Override // android.view.TextureView, android.view.View
    public final void onDetachedFromWindow() {
        // Posts command 2, then waits on the thread's waitLock until its stopped flag is set. An
        // interrupt is re-asserted and the wait continues, so detaching cannot finish before the
        // thread stops.
        if (this.renderThread != null) {
            this.renderThread.postCommand(new RenderCommand(2));
            // Block until the render thread reports that it has stopped
            synchronized (this.renderThread.waitLock) {
                while (!this.renderThread.stopped) {
                    try {
                        this.renderThread.waitLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Stores the new size and marks it changed for the render thread to pick up.
        this.videoWidth = width;
        this.videoHeight = height;
        this.sizeChanged = true;
        // A render is requested only when no events are pending.
        if (this.pendingEvents.isEmpty()) {
            requestRender();
        }
        // The callback must be a DisplayView, since it is cast without a check.
        if (surfaceCallback != null) {
            ((DisplayView) surfaceCallback).onSurfaceStateChanged();
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.useGlThread) {
            // A new thread replaces a missing or interrupted one; an existing live thread is
            // reused and just receives the new surface.
            if (this.renderThread == null || this.renderThread.isInterrupted()) {
                this.renderThread = new RenderThread(this, getSurfaceTexture());
                this.renderThread.start();
            }
        } else {
            // Without an internal GL thread, a render thread is only created while the session is still open
            FrameListener listener = ((DisplayView) this.renderer).state.renderListener;
            // The session counts as open only when a FrameRenderer listener and its reporter both
            // exist and the render manager reports the session id as not closed; any missing link
            // leaves it closed.
            boolean isSessionAlive = false;
            if (listener != null) {
                FrameRenderer frameRenderer = (FrameRenderer) listener;
                NativeReporter reporter = frameRenderer.reporter;
                if (reporter != null) {
                    isSessionAlive = !reporter.renderManager.sessions.isClosed(frameRenderer.sessionId);
                }
            }
            if (this.renderThread == null) {
                // With no thread and a closed session, this returns before posting anything or
                // notifying the callback.
                if (!isSessionAlive) {
                    return;
                }
                this.renderThread = new RenderThread(this, surfaceTexture);
            }
        }
        // Command 1 carries the surface and its size to the render thread.
        RenderCommand renderCommand = new RenderCommand(1);
        renderCommand.width = width;
        renderCommand.height = height;
        renderCommand.surfaceTexture = surfaceTexture;
        this.renderThread.postCommand(renderCommand);
        if (this.surfaceCallback != null) {
            DisplayView displayView = (DisplayView) this.surfaceCallback;
            displayView.surfaceAvailable = true;
            displayView.onSurfaceStateChanged();
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Marks the DisplayView as neither available nor configured.
        if (this.surfaceCallback != null) {
            DisplayView displayView = (DisplayView) this.surfaceCallback;
            displayView.surfaceAvailable = false;
            displayView.surfaceConfigured = false;
            displayView.onSurfaceStateChanged();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    public int getVideoBackgroundColor() {
        return videoBackgroundColor;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * This base class applies no vertical offset.
     */
    public int getVerticalOffset() {
        return 0;
    }

    public void setOnVideoAreaListener(OnVideoAreaListener listener) {
    }



    public void setGetDisplayParamsListener(GetDisplayParamsListener listener) {
    }

    public float getDisplayRatio() {
        return 0.0f;
    }

    public void setSnapshotFinishListener(SnapshotFinishListener listener) {
    }

    public void setGetSnapshotListener(GetSnapshotListener listener) {
    }

    public void setSurfaceHolderCallback(SurfaceCallback callback) {
        this.surfaceCallback = callback;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setVideoBackgroundColor(int color) {
        // Setting the same color again posts no render.
        if (color != this.videoBackgroundColor) {
            this.videoBackgroundColor = color;
            requestRender();
        }
    }

    public void setIsBackgroundColorChanged(boolean changed) {
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setSwap(boolean swap) {
        this.swap = swap;
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }
}
