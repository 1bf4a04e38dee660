// Stand-in for the GPU's EGL behind javax.microedition.khronos.egl (the framework's EGLImpl, whose natives need a
// GPU). It replaces the framework class on the class path rather than shadowing it: EGLContext.getEGL() is a javax
// class, which Robolectric loads outside its sandbox, so a shadow would never be reached. It hands out a display, a
// config, contexts and window surfaces and answers success to initialize, make current, swap and destroy, so that
// a render thread sets up and draws through its own code; the calls no render thread here makes are not stood in.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplayImpl(1L);
    private final EGLConfig config = new EGLConfigImpl(1L);

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        return true;
    }

    /** One config, whatever the attributes ask for. */
    public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) {
            configs[0] = config;
        }
        count[0] = 1;
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shared, int[] attributes) {
        return new EGLContextImpl(1L);
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
        // Any window object is taken here, null too, where the framework's EGLImpl throws unless
        // it is a Surface, SurfaceView, SurfaceHolder or SurfaceTexture.
        return new EGLSurfaceImpl(1L);
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        // Nothing reaches the window here, where the framework posts the drawn frame to its
        // surface.
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public int eglGetError() {
        // Always EGL_SUCCESS, where the framework reports the last call's error. No call in this
        // stub records one.
        return EGL_SUCCESS;
    }

    private static UnsupportedOperationException absent() {
        return new UnsupportedOperationException("not stood in: no render thread here makes this EGL call");
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        throw absent();
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
        throw absent();
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
        throw absent();
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        throw absent();
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        throw absent();
    }

    public EGLContext eglGetCurrentContext() {
        throw absent();
    }

    public EGLDisplay eglGetCurrentDisplay() {
        throw absent();
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        throw absent();
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        throw absent();
    }

    public String eglQueryString(EGLDisplay display, int name) {
        throw absent();
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        throw absent();
    }

    public boolean eglReleaseThread() {
        throw absent();
    }

    public boolean eglWaitGL() {
        throw absent();
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        throw absent();
    }
}
