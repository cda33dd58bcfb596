// Stand-in for the BidMachine ad SDK's banners (io.bidmachine.banner); no network: a request records that it was sent.
package io.bidmachine.banner

import android.content.Context
import io.bidmachine.CustomParams
import io.bidmachine.PriceFloorParams

enum class BannerSize { Size_320x50, Size_728x90, Size_300x250 }

class BannerView(val context: Context)

class BannerRequest(
    val networks: String?,
    val size: BannerSize?,
    val priceFloorParams: PriceFloorParams?,
    val customParams: CustomParams?,
    val loadingTimeOut: Int,
    val listener: AdRequestListener?,
    val bidPayload: String?,
) {
    interface AdRequestListener

    var sentWith: Context? = null

    /**
     * Only records the context, whereas BidMachine's request(context) sends the ad request.
     */
    fun request(context: Context) {
        sentWith = context
    }

    class Builder {
        private var networks: String? = null
        private var size: BannerSize? = null
        private var priceFloorParams: PriceFloorParams? = null
        private var customParams: CustomParams? = null
        private var loadingTimeOut = 0
        private var listener: AdRequestListener? = null
        private var bidPayload: String? = null

        fun setNetworks(networks: String) = apply { this.networks = networks }
        fun setSize(size: BannerSize) = apply { this.size = size }
        fun setPriceFloorParams(params: PriceFloorParams) = apply { priceFloorParams = params }
        fun setCustomParams(params: CustomParams) = apply { customParams = params }
        fun setLoadingTimeOut(timeOut: Int) = apply { loadingTimeOut = timeOut }
        fun setListener(listener: AdRequestListener) = apply { this.listener = listener }
        fun setBidPayload(payload: String) = apply { bidPayload = payload }

        fun build() = BannerRequest(networks, size, priceFloorParams, customParams, loadingTimeOut, listener, bidPayload)
    }
}
