// Stand-in for the Bidon ad SDK's interstitial ad (org.bidon.sdk.ads.interstitial); no network.
package org.bidon.sdk.ads.interstitial

import android.app.Activity

class InterstitialImpl {
    var activity: Activity? = null

    companion object {
        /** Shows the ad on the activity. */
        fun a(impl: InterstitialImpl, activity: Activity) {
            impl.activity = activity
        }
    }
}
