// Stand-in for the Bidon ad SDK's rewarded ad (org.bidon.sdk.ads.rewarded); no network.
package org.bidon.sdk.ads.rewarded

import android.app.Activity

class RewardedImpl {
    var activity: Activity? = null

    companion object {
        /** Shows the ad on the activity. */
        fun a(impl: RewardedImpl, activity: Activity) {
            impl.activity = activity
        }
    }
}
