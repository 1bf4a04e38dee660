/*
 * One predicate over a View that may be null.
 */
package app.view

import android.view.View

interface ViewMatcher {
    fun matches(p0: View?): Boolean
}
