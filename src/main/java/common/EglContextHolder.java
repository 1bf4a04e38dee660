/*
 * Plain holder for the EGL objects of one render thread. The objects are typed Object, so callers
 * cast them. kind and shared are fixed at construction, and the other fields are filled in by
 * whatever code sets EGL up.
 */
package common;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** The EGL objects of a render thread: egl, display, config, context and the window surface. */
public final class EglContextHolder {
    public final int kind;
    public final boolean shared;
    public Object egl;
    public Object display;
    public Object config;
    public Object context;
    public Object surface;

    public EglContextHolder(int kind, boolean shared) {
        this.kind = kind;
        this.shared = shared;
    }

    /** Detaches the window surface from the context and destroys it. */
    public void releaseSurface() {
        EGLSurface current = (EGLSurface) surface;
        // Unbinds the surface first while keeping the context current, since EGL defers destroying
        // a surface that is still current. eglMakeCurrent acts on the calling thread, so this must
        // run on the render thread.
        if (current != null && current != EGL10.EGL_NO_SURFACE) {
            EGL10 egl10 = (EGL10) egl;
            egl10.eglMakeCurrent((EGLDisplay) display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, (EGLContext) context);
            egl10.eglDestroySurface((EGLDisplay) display, current);
        }
        // Cleared on every path, so a second call does nothing.
        surface = null;
    }
}
