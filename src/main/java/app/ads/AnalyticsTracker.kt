/*
 * Relays analytics calls to Firebase, the IWA SDK and the Gemius audience SDK, holding no state of
 * its own; each method forwards straight to the SDKs.
 */
package app.ads

import android.app.Activity
import android.content.Context

import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent
import com.google.firebase.analytics.FirebaseAnalytics

import pl.interia.iwamobilesdk.IWA
import pl.zenteno.android.weiderssix.analytics.FirebaseSceen
import pl.zenteno.android.weiderssix.analytics.TrackingEvent

object AnalyticsTracker {
    @JvmStatic
    fun logEvent(firebaseAnalytics: FirebaseAnalytics, event: TrackingEvent) {
        firebaseAnalytics.logEvent(event.firebaseEvent, null)
        IWA.onEvent(event.iwaCategory, event.iwaAction, event.iwaLabel)
    }

    @JvmStatic
    fun sendAudienceView(context: Context) {
        val event = AudienceEvent(context)
        event.eventType = BaseEvent.EventType.PARTIAL_PAGEVIEW
        event.sendEvent()
    }

    @JvmStatic
    @JvmOverloads
    fun trackScreen(firebaseAnalytics: FirebaseAnalytics, activity: Activity, screen: FirebaseSceen, modernView: Boolean = true) {
        // With the default true, IWA closes the previous page view before the new one opens;
        // JvmOverloads also gives Java callers a form without this flag.
        if(modernView) {
            IWA.onEndPageView()
        }
        firebaseAnalytics.setCurrentScreen(activity, screen.screenName, null)
        IWA.onPageView(screen.screenName)
    }
}
