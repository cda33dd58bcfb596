// Stand-in for the HyBid ad SDK (net.pubnative.lite.sdk) classes that io.sentry.DispatchRunnable calls; no network.
package net.pubnative.lite.sdk.analytics

import net.pubnative.lite.sdk.analytics.tracker.ReportingTracker

class ReportingEvent

/** Reports events and fired trackers, and keeps what it reported. */
class ReportingController {
    val events = mutableListOf<ReportingEvent>()
    val trackers = mutableListOf<ReportingTracker>()

    companion object {
        fun b(controller: ReportingController, event: ReportingEvent) {
            controller.events += event
        }

        fun a(controller: ReportingController, tracker: ReportingTracker) {
            controller.trackers += tracker
        }
    }
}
