package com.jaltatia.render.video;

import app.tplink.video.FrameRenderer;

import com.jaltatia.render.frame.TPAVFrame;
import com.jaltatia.render.util.TPByteArrayJNI;

import videoconfig.ProgramStatus;
import videoconfig.ScaleMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the render library's native GL program (no native library or GL here). It keeps
 * what the program would draw: the uploaded frame, the view and scale, the shader options, and the
 * zoom (scale and centre in normalized view coordinates) that taps, pinches and pans change. Its
 * display parameters are that zoom, so they survive a program rebuild.
 */
public class JNIGLProgram implements GLProgram {
    private static final int DOWN = 0;
    private static final int MOVE = 2;
    private static final float MAX_ZOOM = 4.0f;

    public final int variant;
    private boolean active = true;
    private boolean frameHeld;
    private int frameWidth;
    private int frameHeight;
    private int viewWidth;
    private int viewHeight;
    private ScaleMode scaleMode;
    private float displayRatio;
    private float verticalOffset;
    private int backgroundColor;
    private int cruise;
    private JNIShaderBuildOption shader;
    private TPByteArrayJNI displayInfo;
    private FrameRenderer renderCallback;
    private float zoom = 1.0f;
    private float centerX;
    private float centerY;
    private float pinchStartDistance;
    private float pinchStartZoom;
    private float lastX;
    private float lastY;

    public JNIGLProgram(int variant) {
        this.variant = variant;
    }

    public static void updateViewport(int width, int height) {
    }

    public static void clearBackground(int argb) {
    }

    /** A double tap: zooms in twice on the point, or back out when zoomed. */
    public int applyPointAction(float x, float y, int mode) {
        if (zoom > 1.0f) {
            setZoom(1.0f, 0.0f, 0.0f);
        } else {
            setZoom(2.0f, x, y);
        }
        return getStatus();
    }

    /** A pinch between two points: the zoom follows their distance. */
    public int applyRectAction(int action, float x1, float y1, float x2, float y2) {
        float distance = (float) Math.hypot(x2 - x1, y2 - y1);
        if (action == DOWN) {
            pinchStartDistance = distance;
            pinchStartZoom = zoom;
        } else if (action == MOVE && pinchStartDistance > 0.0f) {
            setZoom(pinchStartZoom * distance / pinchStartDistance, zoom > 1.0f ? centerX : (x1 + x2) / 2, zoom > 1.0f ? centerY : (y1 + y2) / 2);
        }
        return getStatus();
    }

    /** A one-finger drag: pans the zoomed picture. */
    public int handleTouchEvent(int action, float x, float y, long timestamp) {
        if (action == MOVE && zoom > 1.0f) {
            setZoom(zoom, centerX - (x - lastX) / zoom, centerY - (y - lastY) / zoom);
        }
        lastX = x;
        lastY = y;
        return getStatus();
    }

    private void setZoom(float newZoom, float x, float y) {
        zoom = Math.max(1.0f, Math.min(MAX_ZOOM, newZoom));
        float limit = 1.0f - 1.0f / zoom;
        centerX = Math.max(-limit, Math.min(limit, x));
        centerY = Math.max(-limit, Math.min(limit, y));
    }

    public int getStatus() {
        return (zoom > 1.0f ? ProgramStatus.Zoomed : ProgramStatus.Idle).getValue();
    }

    public void setDisplayScale(ScaleMode scaleMode, float ratio, float offset) {
        this.scaleMode = scaleMode;
        this.displayRatio = ratio;
        this.verticalOffset = offset;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void release(boolean keepContext) {
        frameHeld = false;
        active = false;
    }

    public int getDisplayParamsLength() {
        return 12;
    }

    public void getDisplayParams(TPByteArrayJNI out) {
        ByteBuffer buffer = ByteBuffer.wrap(out.bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (out.bytes.length >= getDisplayParamsLength()) {
            buffer.putFloat(zoom).putFloat(centerX).putFloat(centerY);
        }
    }

    public void setFishEyeCruise(int cruise) {
        this.cruise = cruise;
    }

    public void buildShader(JNIShaderBuildOption option) {
        shader = option;
    }

    public void buildShaderWithParams(JNIShaderBuildOption option, TPByteArrayJNI params) {
        shader = option;
        if (params.bytes.length >= getDisplayParamsLength()) {
            ByteBuffer buffer = ByteBuffer.wrap(params.bytes).order(ByteOrder.LITTLE_ENDIAN);
            setZoom(buffer.getFloat(), buffer.getFloat(), buffer.getFloat());
        }
    }

    public boolean isActive() {
        return active;
    }

    public void deactivate() {
        active = false;
    }

    public void uploadFrame(TPAVFrame frame) {
        frameWidth = frame.width;
        frameHeight = frame.height;
        frameHeld = true;
    }

    /** Draws the held frame; 1 asks for another pass while the fisheye cruises. */
    public int render() {
        return frameHeld && cruise != 0 ? 1 : 0;
    }

    public boolean hasFrame() {
        return frameHeld;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setDisplayInfo(TPByteArrayJNI info) {
        displayInfo = info;
    }

    public void setRenderCallback(FrameRenderer renderer) {
        renderCallback = renderer;
    }

    public void reinitialize() {
        active = true;
    }
}
