/*
 * Runs the render loop for a BaseVideoView, executing commands from the owner's pendingEvents one
 * at a time. Type 1 attaches a SurfaceTexture, setting up the EGL display, config and OpenGL ES 2
 * context on first use and then a window surface. Type 0 makes the context current, applies a
 * pending size change, runs pendingTasks and draws through DisplayView's state under its lock.
 * Types 2 and 3 tear EGL down and end the loop. postCommand queues commands and wakes this thread
 * or the render listener; a draw that reports more work, and each attach of a texture, posts a new
 * draw.
 */
package app.tplink.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;

import playback.PlayFinishRunnable;
import common.EglContextHolder;

import com.jaltatia.render.frame.TPAVFrame;
import com.jaltatia.render.video.JNIGLProgram;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class RenderThread extends Thread {

    public final BaseVideoView owner;
    public SurfaceTexture surfaceTexture;
    public EglContextHolder eglHelper;
    /**
     * Set once EGL is initialized; postCommand drops draw commands while it is false, and queuing
     * a teardown sets it back to false.
     */
    public boolean eglReady;
    /**
     * Volatile so writes from other threads are seen; set on release and teardown, and cleared
     * when a surface is attached.
     */
    public volatile boolean stopped;
    /**
     * Monitor used to sleep while the queue is empty and to wake after a post or a stop.
     */
    public final Object waitLock;

    /**
     * Runnables run in order on this thread, with the context current, before each draw.
     */
    public final ArrayList pendingTasks;

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    public RenderThread(BaseVideoView owner, SurfaceTexture st) {
        super();
        this.owner = owner;
        this.surfaceTexture = st;
        this.eglReady = false;
        this.stopped = false;
        this.waitLock = new Object();
        this.pendingTasks = new ArrayList<>();
    }

    /** Runs one queued command and returns its type, or -1 when the queue is empty. */
    public final int runNextCommand() {
        if (this.owner.pendingEvents.isEmpty()) {
            return -1;
        }
        RenderCommand command;
        // remove can still fail if the queue was cleared after the isEmpty check, as postCommand
        // does on teardown; that counts as empty.
        try {
            command = (RenderCommand) this.owner.pendingEvents.remove();
        } catch (NoSuchElementException e) {
            return -1;
        }

        boolean redraw;
        switch (command.type) {
            case 0: {
                EglContextHolder helper = this.eglHelper;
                if (helper != null && this.eglReady) {
                    EGL10 egl = (EGL10) helper.egl;
                    EGLDisplay display = (EGLDisplay) helper.display;
                    EGLSurface surface = (EGLSurface) helper.surface;
                    // The GL calls that follow, including the viewport update in
                    // onSurfaceSizeChanged, need this context current on this thread.
                    egl.eglMakeCurrent(display, surface, surface, (EGLContext) helper.context);
                    BaseVideoView owner = this.owner;
                    // A pending size change is applied once, before drawing.
                    if (owner.sizeChanged) {
                        Renderer sizeRenderer = owner.renderer;
                        if (sizeRenderer != null) {
                            int width = owner.videoWidth;
                            int height = owner.videoHeight;
                            ((DisplayView) sizeRenderer).onSurfaceSizeChanged(width, height);
                        }
                        this.owner.sizeChanged = false;
                    }

                    // Each task is removed before it runs, so one that throws is not run again.
                    while (!this.pendingTasks.isEmpty()) {
                        ((Runnable) this.pendingTasks.remove(0)).run();
                    }

                    Renderer renderer = this.owner.renderer;
                    if (renderer != null) {
                        DisplayView view = (DisplayView) renderer;
                        synchronized (view.lock) {
                            redraw = view.state.renderFrame(view.frame, view.frameInUse);
                            // Clearing the flag makes later draws redraw the held frame instead of
                            // uploading it again.
                            if (view.frameInUse) {
                                view.frameInUse = false;
                            }
                            if (view.backgroundView != null) {
                                view.post(new PlayFinishRunnable(9, view));
                            }
                        }
                    } else {
                        redraw = false;
                    }

                    EglContextHolder current = this.eglHelper;
                    // Buffers are swapped only while the owner's swap flag is set.
                    if (current != null && this.owner.swap) {
                        ((EGL10) current.egl).eglSwapBuffers((EGLDisplay) current.display, (EGLSurface) current.surface);
                    }
                } else {
                    redraw = false;
                }
                break;
            }
            case 1: {
                // Set first so that attaching a texture is followed by a draw; a null texture
                // clears it below.
                redraw = true;
                SurfaceTexture texture = command.surfaceTexture;
                int width = command.width;
                int height = command.height;
                this.surfaceTexture = texture;
                BaseVideoView owner = this.owner;
                owner.videoWidth = width;
                owner.videoHeight = height;
                if (texture != null) {
                    if (this.eglHelper == null) {
                        EglContextHolder created = new EglContextHolder(7, false);
                        this.eglHelper = created;
                        EGL10 egl = (EGL10) EGLContext.getEGL();
                        created.egl = egl;
                        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                        created.display = display;
                        int[] version = new int[2];
                        ((EGL10) created.egl).eglInitialize(display, version);
                        // RGBA8888 with a 16-bit depth buffer, OpenGL ES 2 renderable
                        int[] configAttributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                                EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
                        // eglChooseConfig is called twice: first with no array to learn how many
                        // configs match, then to fetch them; the first match is used.
                        int[] configCount = new int[1];
                        ((EGL10) created.egl).eglChooseConfig((EGLDisplay) created.display, configAttributes, null, 0,
                                configCount);
                        int count = configCount[0];
                        if (count != 0) {
                            EGLConfig[] configs = new EGLConfig[count];
                            ((EGL10) created.egl).eglChooseConfig((EGLDisplay) created.display, configAttributes,
                                    configs, count, configCount);
                            EGLConfig config = configs[0];
                            created.config = config;
                            // OpenGL ES 2 context
                            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
                            created.context = ((EGL10) created.egl).eglCreateContext((EGLDisplay) created.display,
                                    config, EGL10.EGL_NO_CONTEXT, contextAttributes);
                            created.surface = null;
                        }

                        this.eglReady = true;
                    }

                    EglContextHolder helper = this.eglHelper;
                    SurfaceTexture current = this.surfaceTexture;
                    // When this runs in this thread's loop, these exceptions end the thread,
                    // because run only catches InterruptedException.
                    if ((EGL10) helper.egl == null) {
                        throw new RuntimeException("egl not initialized");
                    }

                    if ((EGLDisplay) helper.display == null) {
                        throw new RuntimeException("eglDisplay not initialized");
                    }

                    if ((EGLConfig) helper.config == null) {
                        throw new RuntimeException("mEglConfig not initialized");
                    }

                    // Any surface made for an earlier texture is released before a new one is made
                    // on the current texture.
                    helper.releaseSurface();
                    EGLSurface surface = ((EGL10) helper.egl).eglCreateWindowSurface((EGLDisplay) helper.display,
                            (EGLConfig) helper.config, current, null);
                    helper.surface = surface;
                    // When creation fails, the EGL error is read and discarded and nothing is made
                    // current.
                    if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                        ((EGL10) helper.egl).eglMakeCurrent((EGLDisplay) helper.display, surface, surface,
                                (EGLContext) helper.context);
                    } else {
                        ((EGL10) helper.egl).eglGetError();
                    }

                    Renderer renderer = this.owner.renderer;
                    if (renderer != null) {
                        DisplayView view = (DisplayView) renderer;
                        synchronized (view.lock) {
                            DisplayState state = view.state;
                            TPAVFrame frame = view.frame;
                            JNIGLProgram program = state.program;
                            if (program != null) {
                                // A new surface needs the existing program reinitialized and the
                                // held frame uploaded again before the next draw.
                                program.reinitialize();
                                if (frame != null) {
                                    state.program.uploadFrame(frame);
                                }
                            }
                        }

                        // The view size comes from this command, so the program's viewport and
                        // scale match the new surface.
                        BaseVideoView sizeOwner = this.owner;
                        Renderer sizeRenderer = sizeOwner.renderer;
                        int videoWidth = sizeOwner.videoWidth;
                        int videoHeight = sizeOwner.videoHeight;
                        ((DisplayView) sizeRenderer).onSurfaceSizeChanged(videoWidth, videoHeight);
                    }

                    this.stopped = false;
                } else {
                    // A null texture only drops the window surface and keeps the context.
                    EglContextHolder helper = this.eglHelper;
                    if (helper != null) {
                        helper.releaseSurface();
                    }
                    redraw = false;
                }
                break;
            }
            case 2:
            case 3: {
                // Sizes go back to -1, so the owner sees no surface size.
                this.surfaceTexture = null;
                BaseVideoView owner = this.owner;
                owner.videoWidth = -1;
                owner.videoHeight = -1;
                // The surface, context and display connection are released and the helper dropped,
                // so the next surface command sets EGL up again.
                EglContextHolder helper = this.eglHelper;
                if (helper != null) {
                    helper.releaseSurface();
                    ((EGL10) helper.egl).eglDestroyContext((EGLDisplay) helper.display, (EGLContext) helper.context);
                    ((EGL10) helper.egl).eglTerminate((EGLDisplay) helper.display);
                    this.eglHelper = null;
                }

                // With useGlThread off, posts wake the render listener rather than this loop,
                // whose finally block would otherwise set stopped, so it is set here.
                if (!this.owner.useGlThread) {
                    synchronized (this.waitLock) {
                        this.stopped = true;
                        this.waitLock.notifyAll();
                    }
                }
                redraw = false;
                break;
            }
            default:
                redraw = false;
        }

        // The new draw goes through postCommand, which drops it if EGL is not ready.
        if (redraw) {
            this.postCommand(new RenderCommand(0));
        }

        return command.type;
    }

    /**
     * Draw commands are ignored until EGL is ready. A teardown posted while ready empties the
     * queue first; e.g. a queue of two draws followed by a type 2 post holds only the type 2
     * command.
     */
    public final void postCommand(RenderCommand command) {
        boolean ready = this.eglReady;
        if (ready || command.type != 0) {
            int type = command.type;
            if ((type == 2 || type == 3) && ready) {
                this.eglReady = false;
                this.owner.pendingEvents.clear();
            }

            try {
                this.owner.pendingEvents.add(command);
            } catch (Exception e) {
                this.owner.pendingEvents.clear();
                this.owner.pendingEvents.add(command);
            }

            BaseVideoView owner = this.owner;
            if (owner.useGlThread) {
                synchronized (this.waitLock) {
                    this.waitLock.notifyAll();
                }
            } else {
                ((DisplayView) owner.renderer).notifyRenderListener();
            }
        }
    }

    @Override
    public final void run() {
        try {
            while (!Thread.interrupted()) {
                int type = this.runNextCommand();
                if (type == -1) {
                    // The queue is checked again under waitLock: postCommand adds before taking
                    // the lock to notify, so a post that lands before this check is seen and one
                    // after it wakes the wait.
                    synchronized (this.waitLock) {
                        if (this.owner.pendingEvents.isEmpty()) {
                            this.waitLock.wait();
                        }
                    }
                } else {
                    // A teardown ends the loop through the interrupt catch, after which the
                    // finally block runs.
                    if (type == 2 || type == 3) {
                        throw new InterruptedException();
                    }

                    // Pauses 1 ms after each command; an interrupt during the pause also ends the
                    // loop.
                    Thread.sleep(1L);
                }
            }
        } catch (InterruptedException e) {
            return;
        } finally {
            // However the loop ends, the thread is marked stopped and detached from its owner, and
            // its waiters are woken.
            synchronized (this.waitLock) {
                this.stopped = true;
                this.owner.renderThread = null;
                this.waitLock.notifyAll();
            }
        }
    }
}
