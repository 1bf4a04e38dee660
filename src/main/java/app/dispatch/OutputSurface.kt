/*
 * Holds a lock object, a settable executor and close listener, a close-requested flag and its
 * Surface, with dispatchCloseRequest to act on a request to close.
 */
package app.dispatch

import android.view.Surface
import app.callback.CloseRequestListener
import java.util.concurrent.Executor

/** A camera output surface (SwitchTask kinds 2 and 4, which nothing posts). */
interface OutputSurface {
    val lock: Any
    var executor: Executor?
    var closeListener: CloseRequestListener?
    val closeRequested: Boolean
    val surface: Surface

    fun dispatchCloseRequest()
}
