/*
 * Offers a resolution and, through accept, takes a surface, the executor to use and the
 * SurfaceReleaseListener that goes with that surface.
 */
package app.camera

import android.util.Size
import android.view.Surface
import app.dispatch.SurfaceReleaseListener
import java.util.concurrent.Executor

/** A camera surface request (SwitchTask kind 3, which nothing posts). */
interface PendingSurfaceRequest {
    val resolution: Size

    fun accept(surface: Surface, executor: Executor, listener: SurfaceReleaseListener)
}
