/*
 * Holds the render settings of one video view together with the native JNIGLProgram that draws
 * them, and runs each draw pass. DisplayView writes settings under its lock and sets dirty when
 * the shader must change. The render thread calls renderFrame under the same lock; it creates the
 * program on the first frame, replaces it when the frame format changes, and calls
 * uploadShaderOption while dirty is set. createProgram pushes the current state into a new
 * program, so settings made before a program exists still apply.
 */
package app.tplink.video;

import com.jaltatia.render.frame.TPAVFrame;
import com.jaltatia.render.util.TPByteArrayJNI;
import com.jaltatia.render.video.JNIDewarpParameter;
import com.jaltatia.render.video.JNIGLProgram;
import com.jaltatia.render.video.JNIShaderBuildOption;

import model.DisplayMode;
import videoconfig.MirroringConfig;
import videoconfig.ProgramStatus;
import videoconfig.ScaleMode;
import videoconfig.ShaderLayout;

public final class DisplayState {

    /**
     * Passed to each new program by createProgram; programs that already exist keep what they had.
     */
    public TPByteArrayJNI displayInfo;

    public DisplayMode displayMode = DisplayMode.Origin;

    public boolean dewarping;

    /**
     * Searched in order by uploadShaderOption; null means no parameter can match.
     */
    public JNIDewarpParameter[] dewarpParams;

    /**
     * Set when a shader-affecting setting changes; renderFrame then rebuilds the shader before
     * drawing, and uploadShaderOption clears it.
     */
    public boolean dirty;
    public boolean fishEyeCruise;

    public boolean hazeRemoval;

    public int backgroundColor = 0;

    /**
     * Consumed only in renderFrame's branch that redraws without a new frame; it starts true so
     * the first such redraw pushes the color.
     */
    public boolean backgroundDirty = true;

    public JNIGLProgram program;

    public ScaleMode scaleMode = ScaleMode.Fill;

    public float displayRatio = 0.0F;

    public FrameListener renderListener;

    public boolean privacy;
    public ShaderLayout rotateType = ShaderLayout.Type0;

    public ProgramStatus zoomStatus = ProgramStatus.Idle;

    public final MirroringConfig mirroring;
    /**
     * Counts background clears since the last reset in onSurfaceSizeChanged; renderFrame clears on
     * the passes where it is 0 or 1.
     */
    public int warmupCount;
    public int viewWidth;
    public int viewHeight;
    /**
     * Format of the last new frame; createProgram picks the program type from it.
     */
    public int format;
    public int frameWidth;
    public int frameHeight;
    /**
     * Display parameters saved across a program replacement; the next shader build passes them on
     * and drops them.
     */
    public TPByteArrayJNI pendingParams;

    /**
     * Mirroring starts off on both axes; this config object lives as long as the state, and
     * setMirroring copies into it.
     */
    public DisplayState() {
        MirroringConfig config = new MirroringConfig();
        config.horizontal = false;
        config.vertical = false;
        this.mirroring = config;
        this.dewarpParams = null;
        this.dirty = false;
        this.dewarping = false;
        this.hazeRemoval = false;
        this.fishEyeCruise = false;
        this.privacy = false;
    }

    /**
     * Maps a view x in pixels to -1..1 from left to right; e.g. with viewWidth 1000, x 0 gives -1,
     * 500 gives 0 and 1000 gives 1.
     */
    public final float toNormalizedX(int x) {
        float width = this.viewWidth;
        return (x * 2.0F - width) / width;
    }

    /**
     * While dewarping, the native handle of the first parameter whose aspect ratio matches the
     * frame is passed, otherwise handle 0. pendingParams, when present, is passed once and then
     * cleared, which is how a replacement program gets back the display parameters of the one it
     * replaced.
     */
    public final void uploadShaderOption(JNIGLProgram program) {
        long handle;
        if (this.dewarping) {
            int width = this.frameWidth;
            int height = this.frameHeight;
            JNIDewarpParameter parameter = null;
            JNIDewarpParameter[] params = this.dewarpParams;
            if (params != null) {
                // pick the parameter set whose aspect ratio matches the frame
                for (int index = 0; index < params.length; ++index) {
                    // The ratios are compared cross-multiplied, so a 1920x1080 frame matches
                    // 960x540 and 1280x720 but not 1000x1000.
                    if (width * params[index].getHeightPre() == height * params[index].getWidthPre()) {
                        parameter = params[index];
                        break;
                    }
                }
            }

            if (parameter != null) {
                handle = parameter.nativeHandle;
            } else {
                handle = 0L;
            }
        } else {
            handle = 0L;
        }

        JNIShaderBuildOption shader = new JNIShaderBuildOption(mirroring.horizontal, mirroring.vertical, hazeRemoval,
                dewarping, handle, displayMode, rotateType, privacy);
        TPByteArrayJNI params = this.pendingParams;
        if (params == null) {
            program.buildShader(shader);
        } else {
            program.buildShaderWithParams(shader, params);
            this.pendingParams = null;
        }

        // Settings changed before this call are now built in; a later setter sets the flag again.
        this.dirty = false;
    }

    /** Draws the given or the last frame; returns true when another draw pass is wanted. */
    public final boolean renderFrame(TPAVFrame frame, boolean frameInUse) {
        // The listener's display view is told not to swap until a render has run; it is set back
        // to true after each render and when no program could be created.
        FrameListener listener = this.renderListener;
        if (listener != null) {
            ((FrameRenderer) listener).displayView.setSwap(false);
        }

        // clear the background for the first frames after a size change
        int count = this.warmupCount;
        if (count < 2) {
            this.warmupCount = count + 1;
            JNIGLProgram.clearBackground(this.backgroundColor);
        }

        // A frame is uploaded only when one is given and marked in use; otherwise the frame the
        // program already holds is drawn again.
        if (frame != null && frameInUse) {
            int frameFormat = frame.format;
            int width = frame.width;
            int height = frame.height;
            JNIGLProgram current = this.program;
            // Only a format change rebuilds an existing program. A size change alone records the
            // new size and, while dewarping, rebuilds the shader for a parameter of that size.
            if (current == null || frameFormat != this.format || width != this.frameWidth || height != this.frameHeight) {
                this.frameWidth = width;
                this.frameHeight = height;
                if (current == null) {
                    this.format = frameFormat;
                    // If construction fails, program stays null and the pass ends at the null
                    // check below.
                    JNIGLProgram created = this.createProgram();
                    this.program = created;
                    if (created != null) {
                        created.setFishEyeCruise(this.fishEyeCruise ? 1 : 0);
                    }
                } else if (frameFormat != this.format) {
                    this.format = frameFormat;
                    // keep the display parameters across the program rebuild
                    TPByteArrayJNI params = this.pendingParams = new TPByteArrayJNI(this.program.getDisplayParamsLength());
                    this.program.getDisplayParams(params);
                    // The old program's active state carries over: a replacement for an inactive
                    // program is deactivated.
                    boolean active = this.program.isActive();
                    JNIGLProgram old = this.program;
                    if (old != null) {
                        old.release(true);
                        this.program = null;
                    }
                    JNIGLProgram created = this.createProgram();
                    this.program = created;
                    if (created != null) {
                        created.setFishEyeCruise(this.fishEyeCruise ? 1 : 0);
                        if (!active) {
                            this.program.deactivate();
                        }
                    }
                } else if (this.dewarping) {
                    this.dirty = true;
                }
            }

            if (this.program == null) {
                listener = this.renderListener;
                if (listener != null) {
                    ((FrameRenderer) listener).displayView.setSwap(true);
                    return false;
                }
                return false;
            }

            // Settings changed since the last build are applied before the frame is uploaded and
            // drawn.
            if (this.dirty) {
                this.uploadShaderOption(this.program);
            }

            this.program.uploadFrame(frame);
            int status = this.program.render();
            listener = this.renderListener;
            if (listener != null) {
                ((FrameRenderer) listener).displayView.setSwap(true);
            }
            // Only statuses 1, 2 and 3 return true, which makes the render thread post another
            // draw command.
            if (status != 2 && status != 1 && status != 3) {
                return false;
            }
        } else {
            if (this.program == null) {
                return false;
            }

            if (this.dirty) {
                this.uploadShaderOption(this.program);
            }

            // No frame has been uploaded yet, so there is nothing to redraw.
            if (!this.program.hasFrame()) {
                return false;
            }

            // Background color changes reach the program here, on the path that redraws without a
            // new frame.
            if (this.backgroundDirty) {
                this.backgroundDirty = false;
                this.program.setBackgroundColor(this.backgroundColor);
            }

            int status = this.program.render();
            listener = this.renderListener;
            if (listener != null) {
                ((FrameRenderer) listener).displayView.setSwap(true);
            }
            if (status != 2 && status != 1 && status != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a view y to -1..1 with the axis flipped so the top row is 1; e.g. with viewHeight 800,
     * y 200 gives (800 - 400) / 800 = 0.5.
     */
    public final float toNormalizedY(int y) {
        float height = this.viewHeight;
        return (height - y * 2.0F) / height;
    }

    /**
     * Format 11 selects program type 1 and any other format type 0; an exception from the
     * constructor yields null. A new program gets the display info, a shader built from the
     * current state, the background color, scale and view size. When a listener is set, that
     * FrameRenderer becomes the render callback and its reporter is called with its session id.
     */
    public final JNIGLProgram createProgram() {
        int format = this.format;
        JNIGLProgram program;
        try {
            if (format != 10) {
                if (format != 11) {
                    program = new JNIGLProgram(0);
                } else {
                    program = new JNIGLProgram(1);
                }
            } else {
                program = new JNIGLProgram(0);
            }
        } catch (Exception exception) {
            program = null;
        }

        if (program != null) {
            TPByteArrayJNI info = this.displayInfo;
            if (info != null) {
                program.setDisplayInfo(info);
            }

            this.uploadShaderOption(program);
            program.setBackgroundColor(this.backgroundColor);
            program.setDisplayScale(this.scaleMode, this.displayRatio, (float) 0 / this.viewHeight);
            program.setViewSize(this.viewWidth, this.viewHeight);
        }

        if (program != null) {
            FrameListener listener = this.renderListener;
            if (listener != null) {
                FrameRenderer renderer = (FrameRenderer) listener;
                program.setRenderCallback(renderer);
                renderer.reporter.report(renderer.sessionId);
            }
        }

        return program;
    }
}
