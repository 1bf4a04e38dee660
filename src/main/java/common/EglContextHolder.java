package common;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** The EGL objects of a render thread: egl, display, config, context and the window surface. */
public final class EglContextHolder {
    public final int kind;
    public final boolean shared;
    public EGL10 egl;
    public EGLDisplay display;
    public EGLConfig config;
    public EGLContext context;
    public EGLSurface surface;

    public EglContextHolder(int kind, boolean shared) {
        this.kind = kind;
        this.shared = shared;
    }

    /** Detaches the window surface from the context and destroys it. */
    public void releaseSurface() {
        EGLSurface current = surface;
        if (current != null && current != EGL10.EGL_NO_SURFACE) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, context);
            egl.eglDestroySurface(display, current);
        }
        surface = null;
    }
}
