/*
 * Filters rapid repeat clicks before subclasses see them.
 */
package app.taltavan.common.utils

import android.os.SystemClock
import android.view.View

/** Passes a click on to onSingleClick, ignoring clicks that follow the last one within a second. */
abstract class OnDelayClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // Zero marks no click yet, so the first click passes. A dropped click leaves the time
        // unchanged, so clicks at 5000, 5600 and 6100 ms forward the first and the third.
        if (lastClickTime != 0L && now - lastClickTime < 1000) return
        lastClickTime = now
        onSingleClick(v)
    }
}
