// Stand-in for the Bidon ad SDK's device info (org.bidon.sdk.ads.banner.helper).
package org.bidon.sdk.ads.banner.helper

import android.content.res.Resources

object DeviceInfo {
    val isTablet: Boolean
        get() = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}
