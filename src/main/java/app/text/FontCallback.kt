/*
 * Only Helper.fontTypeface is writable; the weak reference lets the text view be collected while a
 * load is still pending.
 */
package app.text

import android.graphics.Typeface
import android.widget.TextView
import java.lang.ref.WeakReference

/** An async font load for a text view (SwitchTask kind 16, which nothing posts). */
interface FontCallback {
    val weight: Int
    val style: Int
    val helper: Helper
    val textViewReference: WeakReference<TextView>

    interface Helper {
        val asyncFontPending: Boolean
        var fontTypeface: Typeface?
        val style: Int
    }
}
