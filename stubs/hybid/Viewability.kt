// Stand-in for the HyBid ad SDK's viewability manager (net.pubnative.lite.sdk.viewability).
package net.pubnative.lite.sdk.viewability

import android.app.Application

class ViewabilityManager {
    var application: Application? = null

    companion object {
        /** Starts viewability measurement with the application. */
        fun a(manager: ViewabilityManager, application: Application) {
            manager.application = application
        }
    }
}
