/*
 * A frame-available listener that also holds a renderer, an executor, a GL handler, a mutable
 * input-surface count and a map from each OutputSurface to its Surface.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor

/** A camera surface processor (SwitchTask kinds 2 and 3, which nothing posts). */
interface GlSurfaceProcessor : SurfaceTexture.OnFrameAvailableListener {
    var inputSurfaceCount: Int
    val renderer: GlRenderer
    val executor: Executor
    val glHandler: Handler
    val outputSurfaces: MutableMap<OutputSurface, Surface>
}
