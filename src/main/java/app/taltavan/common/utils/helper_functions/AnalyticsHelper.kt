/*
 * Every event gets a debug log line with the package name; only with toAdjust is the same name
 * also passed to Adjust as the event token.
 */
package app.taltavan.common.utils.helper_functions

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import timber.log.Timber

object AnalyticsHelper {
    /** Logs an app event; with toAdjust it is also tracked by the attribution SDK. */
    fun sendEvent(eventName: String, context: Context, toAdjust: Boolean) {
        Timber.d("event %s in %s", eventName, context.packageName)
        if (toAdjust) Adjust.trackEvent(AdjustEvent(eventName))
    }
}
