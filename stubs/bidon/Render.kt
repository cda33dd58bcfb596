// Stand-in for the Bidon ad SDK's banner renderer (org.bidon.sdk.ads.banner.render).
package org.bidon.sdk.ads.banner.render

import android.view.View
import android.widget.FrameLayout

object AdRendererImpl {
    fun a(frame: FrameLayout, view: View) {
        frame.addView(view)
    }
}
