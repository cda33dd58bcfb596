// Stand-in for the HyBid ad SDK's end card view (net.pubnative.lite.sdk.views.endcard).
package net.pubnative.lite.sdk.views.endcard

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import net.pubnative.lite.sdk.vpaid.CloseButtonListener

class HyBidEndCardView(context: Context) : FrameLayout(context) {
    val closeButton = View(context).also { addView(it) }

    companion object {
        fun b(view: HyBidEndCardView, listener: CloseButtonListener) {
            view.closeButton.setOnClickListener { listener.onCloseButtonClick() }
        }
    }
}
