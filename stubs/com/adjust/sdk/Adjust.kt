// Stand-in for Adjust's attribution SDK (an ad service, not served): it keeps the events that it is given.
package com.adjust.sdk

class AdjustEvent(val eventToken: String)

object Adjust {
    val trackedEvents: MutableList<AdjustEvent> = java.util.Collections.synchronizedList(ArrayList())

    fun trackEvent(event: AdjustEvent) {
        // The event is only recorded here, whereas the Adjust SDK sends tracked events to Adjust's
        // servers.
        trackedEvents.add(event)
    }
}
