package app.dispatch

import android.graphics.SurfaceTexture
import android.view.Surface

/** Releases an input surface of a camera surface processor (SwitchTask kind 3, which nothing posts). */
class SurfaceReleaseListener(val processor: GlSurfaceProcessor, val surfaceTexture: SurfaceTexture, val surface: Surface)
