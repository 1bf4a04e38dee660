/*
 * The lazy delegate synchronizes first access, so concurrent callers get the same manager.
 */
package renderer

import com.jaltatia.render.TPRenderManager

/** The one render manager of the process, made on first use. */
object RenderManagerHolder {
    @JvmStatic
    val manager: TPRenderManager by lazy { TPRenderManager() }
}
