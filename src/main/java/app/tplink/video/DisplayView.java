/*
 * Android view that owns one reusable frame and a DisplayState, both guarded by lock, and links UI
 * calls to the render thread. Setters change the state under lock, set dirty when the shader must
 * be rebuilt, and request a render; the render thread then calls DisplayState.renderFrame under
 * the same lock. Touch actions convert view pixels with the state's normalizers, pass them to the
 * current program and record the returned zoom status. release wakes the render thread's waiters
 * and frees the program.
 */
package app.tplink.video;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.jaltatia.render.frame.TPAVFrame;
import com.jaltatia.render.util.TPByteArrayJNI;
import com.jaltatia.render.video.AbstractDisplayInfo;
import com.jaltatia.render.video.JNIDewarpParameter;
import com.jaltatia.render.video.JNIGLProgram;

import tasks.SelectorTask;
import model.DisplayMode;
import videoconfig.MirroringConfig;
import videoconfig.ProgramModeConverter;
import videoconfig.ProgramStatus;
import videoconfig.ScaleMode;
import videoconfig.ShaderLayout;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public final class DisplayView extends BaseVideoView implements Renderer, SurfaceCallback, DisplayControl {

    public static final SelectorTask slotZero = new SelectorTask(14);
    public static final SelectorTask slotOne = new SelectorTask(14);
    public static final SelectorTask slotSix = new SelectorTask(14);

    /**
     * The one frame handed to renderFrame; frameInUse marks that it holds new data, and the render
     * thread clears that flag after each draw.
     */
    public final TPAVFrame frame;
    public boolean frameInUse;

    /**
     * Guards state and frame between the setters here and the draw pass on the render thread.
     */
    public final Object lock;
    public final DisplayState state;

    public boolean hazeRemoval;

    /**
     * Replaced as a whole, under lock, by setSmartBoxTypesEnable.
     */
    public final HashSet smartBoxTypes;

    public boolean surfaceAvailable;
    public boolean surfaceConfigured;

    public DisplayView(Context context) {
        super(context, null);
        // With the GL thread in use, posted commands wake the render thread instead of the render
        // listener.
        this.useGlThread = true;
        this.renderThread = null;
        this.pendingEvents = new LinkedBlockingQueue<>();
        this.setSurfaceTextureListener(this);
        this.surfaceTexture = null;
        this.renderMode = 0;
        this.backgroundView = null;
        this.scaleMode = ScaleMode.Fill;
        this.sizeChanged = false;
        // -1 means no surface size yet; onSurfaceStateChanged needs both sizes above 0.
        this.videoWidth = -1;
        this.videoHeight = -1;
        this.swap = false;
        this.setId(View.generateViewId());
        this.setRenderer(this);
        this.setSurfaceHolderCallback(this);
        this.frame = new TPAVFrame();
        this.frameInUse = false;
        this.lock = new Object();
        this.state = new DisplayState();

        this.swap = true;
        this.hazeRemoval = false;
        this.smartBoxTypes = new HashSet<>();
        SparseArray array = new SparseArray<>();
        array.put(0, slotZero);
        array.put(1, slotOne);
        array.put(6, slotSix);
    }

    /**
     * Wakes the FrameRenderer waiting on its semaphore; RenderThread.postCommand uses this when
     * useGlThread is off.
     */
    public final void notifyRenderListener() {
        FrameListener listener = this.state.renderListener;
        if (listener != null) {
            ((FrameRenderer) listener).frameSemaphore.signal();
        }
    }

    /**
     * Surface events: a render is asked for once the surface is there with its size.
     */
    public final void onSurfaceStateChanged() {
        this.surfaceConfigured = this.surfaceAvailable && this.videoWidth > 0 && this.videoHeight > 0;
        if (this.surfaceConfigured) {
            this.requestRender();
        }
    }

    /**
     * Returns the program's status for a point action, or the Idle value when there is no program;
     * a render is requested either way. E.g. in a 1000x800 view, point (500, 200) is sent as (0,
     * 0.5).
     */
    public final int mapPoint(int x, int y, int mode) {
        synchronized (this.lock) {
            DisplayState state = this.state;
            int status = ProgramStatus.Idle.getValue();
            JNIGLProgram program = state.program;
            if (program != null) {
                status = program.applyPointAction(state.toNormalizedX(x), state.toNormalizedY(y), mode);
                state.zoomStatus = ProgramModeConverter.fromValue(status);
            }
            this.requestRender();
            return status;
        }
    }

    /**
     * Works like mapPoint for a rectangle, with both corners normalized.
     */
    public final int mapRect(int action, int x1, int y1, int x2, int y2) {
        int status;
        synchronized (this.lock) {
            DisplayState state = this.state;
            status = ProgramStatus.Idle.getValue();
            JNIGLProgram program = state.program;
            if (program != null) {
                status = program.applyRectAction(action, state.toNormalizedX(x1), state.toNormalizedY(y1),
                        state.toNormalizedX(x2), state.toNormalizedY(y2));
                state.zoomStatus = ProgramModeConverter.fromValue(status);
            }
            this.requestRender();
        }
        return status;
    }

    /**
     * Runs on the render thread with the EGL context current. Resetting warmupCount makes the next
     * two passes clear the background; an existing program gets the new scale and view size here,
     * and a later program gets them from createProgram.
     */
    public final void onSurfaceSizeChanged(int width, int height) {
        synchronized (lock) {
            DisplayState state = this.state;
            state.viewWidth = width;
            state.viewHeight = height;
            JNIGLProgram.updateViewport(width, height);
            state.warmupCount = 0;
            JNIGLProgram program = state.program;
            if (program != null) {
                program.setDisplayScale(state.scaleMode, state.displayRatio, (float) 0 / state.viewHeight);
                state.program.setViewSize(state.viewWidth, state.viewHeight);
            }
        }
    }

    /**
     * Sets stopped and wakes anything waiting on the render thread's waitLock, then frees the
     * program under lock so it is not freed during a draw pass; the next new frame makes
     * renderFrame create another.
     */
    public final void release() {
        RenderThread thread = this.renderThread;
        if (thread != null) {
            synchronized (thread.waitLock) {
                thread.stopped = true;
                thread.waitLock.notifyAll();
            }
        }
        synchronized (this.lock) {
            DisplayState state = this.state;
            JNIGLProgram program = state.program;
            if (program != null) {
                program.release(false);
                state.program = null;
            }
        }
    }

    @Override
    public DisplayMode getDisplayMode() {
        return this.state.displayMode;
    }

    @Override
    public TPByteArrayJNI getDisplayParams() {
        synchronized (lock) {
            JNIGLProgram program;
            TPByteArrayJNI params = new TPByteArrayJNI(
                    (program = this.state.program) != null ? program.getDisplayParamsLength() : 0);
            JNIGLProgram current = this.state.program;
            if (current != null) {
                current.getDisplayParams(params);
            }
            return params;
        }
    }

    public int getDisplayParamsLength() {
        synchronized (lock) {
            JNIGLProgram program = this.state.program;
            return program != null ? program.getDisplayParamsLength() : 0;
        }
    }

    @Override
    public float getDisplayRatio() {
        return this.state.displayRatio;
    }

    @Override
    public ScaleMode getScaleMode() {
        return this.state.scaleMode;
    }

    @Override
    public int getVerticalOffset() {
        return 0;
    }

    @Override
    public int getVideoBackgroundColor() {
        return this.state.backgroundColor;
    }

    public ProgramStatus getZoomStatus() {
        return this.state.zoomStatus;
    }

    @Override
    public void setCurFrameInUse(boolean inUse) {
        this.frameInUse = inUse;
    }

    @Override
    public void setDewarpParameterList(JNIDewarpParameter[] list) {
        // Stored without the lock and without setting dirty, so it is used at the next shader
        // build.
        this.state.dewarpParams = list;
    }

    @Override
    public void setDewarping(boolean dewarping) {
        synchronized (this.lock) {
            DisplayState state = this.state;
            if (state.dewarping != dewarping) {
                state.dewarping = dewarping;
                state.dirty = true;
            }
            // Like most setters here, this requests a render even when nothing changed;
            // setDisplayMode only does so on a change.
            this.requestRender();
        }
    }

    public void setDisplayAreaChangeListener(DisplayAreaChangeListener listener) {
    }

    /**
     * Wraps the info's native handle and length; null keeps the previous info. Only programs
     * created afterwards receive it.
     */
    public void setDisplayInfo(AbstractDisplayInfo info) {
        DisplayState state = this.state;
        if (info != null) {
            long handle = info.getNativeHandle();
            int length = info.getLength();
            state.displayInfo = new TPByteArrayJNI(length, handle);
        }
    }

    public void setDisplayInfo(TPByteArrayJNI info) {
        this.state.displayInfo = info;
    }

    public void setDisplayMode(DisplayMode mode) {
        synchronized (this.lock) {
            DisplayState state = this.state;
            boolean changed;
            if (state.displayMode != mode) {
                state.displayMode = mode;
                changed = true;
                state.dirty = true;
            } else {
                changed = false;
            }
            if (changed) {
                this.requestRender();
            }
        }
    }

    @Override
    public void setFishEyeCruise(int cruise) {
        synchronized (this.lock) {
            DisplayState state = this.state;
            // Any nonzero value enables cruise. The raw value goes to the current program, while a
            // program created later by renderFrame gets 1 or 0; no shader rebuild is needed.
            boolean enabled = cruise != 0;
            if (state.fishEyeCruise != enabled) {
                state.fishEyeCruise = enabled;
                JNIGLProgram program = state.program;
                if (program != null) {
                    program.setFishEyeCruise(cruise);
                }
            }
            this.requestRender();
        }
    }

    @Override
    public void setHazerm(boolean hazeRemoval) {
        synchronized (this.lock) {
            DisplayState state = this.state;
            if (state.hazeRemoval != hazeRemoval) {
                state.hazeRemoval = hazeRemoval;
                // Setting dirty makes the next draw rebuild the shader with the new flag.
                state.dirty = true;
            }
            this.requestRender();
        }
    }

    @Override
    public void setMirroring(MirroringConfig config) {
        synchronized (this.lock) {
            DisplayState state = this.state;
            MirroringConfig current = state.mirroring;
            // The fields are copied into the state's own config, so the caller's object is not
            // kept and later changes to it have no effect.
            boolean changed = !(current.horizontal == config.horizontal && current.vertical == config.vertical);
            current.horizontal = config.horizontal;
            current.vertical = config.vertical;
            if (changed) {
                state.dirty = true;
            }
            this.requestRender();
        }
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
    }

    @Override
    public void setRenderListener(FrameListener listener) {
        this.state.renderListener = listener;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        // Only stored; it reaches the program when one is created or the surface size changes.
        this.state.scaleMode = scaleMode;
    }

    @Override
    public void setVideoBackgroundColor(int backgroundColor) {
        if (backgroundColor != getVideoBackgroundColor()) {
            DisplayState state = this.state;
            state.backgroundColor = backgroundColor;
            // renderFrame applies it on its next redraw without a new frame.
            state.backgroundDirty = true;
            this.requestRender();
        }
    }

    public void setSmartBoxTypesEnable(Set<Integer> types) {
        synchronized (lock) {
            this.smartBoxTypes.clear();
            this.smartBoxTypes.addAll(types);
        }
    }

    public void setPrivacy(boolean privacy) {
        synchronized (lock) {
            DisplayState state = this.state;
            if (state.privacy != privacy) {
                state.privacy = privacy;
                state.dirty = true;
            }
            this.requestRender();
        }
    }

    public void setRotateType(ShaderLayout rotateType) {
        synchronized (lock) {
            DisplayState state = this.state;
            if (state.rotateType != rotateType) {
                state.rotateType = rotateType;
                state.dirty = true;
            }
            this.requestRender();
        }
    }

}
