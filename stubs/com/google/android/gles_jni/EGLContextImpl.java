// Stand-in for the framework's EGL context object (com.google.android.gles_jni.EGLContextImpl), which makes the
// GPU's GL binding on construction and so cannot load without its natives. EGL10 makes its EGL_NO_CONTEXT of it,
// so it replaces the framework class on the class path, as EGLImpl beside it does. There is no GL behind it.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
