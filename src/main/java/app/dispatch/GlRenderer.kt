/*
 * Exposes an external texture id, a mutable map from each output Surface to renderer state, and
 * checks for initialization and for the GL thread. NO_OUTPUT_SURFACE equals only itself.
 */
package app.dispatch

import android.view.Surface

/** The GL renderer of a camera surface processor (SwitchTask kinds 2 and 3, which nothing posts). */
interface GlRenderer {
    val externalTextureId: Int
    val outputSurfaces: MutableMap<Surface, Any>

    fun checkInitialized(initialized: Boolean)

    fun checkGlThread()

    companion object {
        val NO_OUTPUT_SURFACE = Any()
    }
}
