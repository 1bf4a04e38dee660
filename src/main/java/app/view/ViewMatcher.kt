package app.view

import android.view.View

interface ViewMatcher {
    fun matches(view: View?): Boolean
}
