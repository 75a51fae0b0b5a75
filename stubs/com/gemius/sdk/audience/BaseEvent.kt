// Stand-in for the Gemius audience SDK class BaseEvent: no registry serves it. sendEvent only
// logs the event type.
package com.gemius.sdk.audience

import android.util.Log

open class BaseEvent {
    var eventType: EventType? = null

    fun sendEvent() {
        Log.i(javaClass.simpleName, "sendEvent $eventType")
    }

    enum class EventType {
        PARTIAL_PAGEVIEW
    }
}
