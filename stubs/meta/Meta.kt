// Stand-in for the Meta Audience Network ad SDK's banners (com.facebook.ads); no network: loadAd keeps its config.
package com.facebook.ads

import android.content.Context

/**
 * An enum here; the SDK's AdSize is a class holding these as constants.
 */
enum class AdSize { BANNER_320_50, BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250 }

interface AdListener

class AdView(val context: Context, val placementId: String, val adSize: AdSize) {
    class AdViewLoadConfig(val adListener: AdListener?, val bid: String?)

    class AdViewLoadConfigBuilder {
        private var adListener: AdListener? = null
        private var bid: String? = null

        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withBid(bid: String?) = apply { this.bid = bid }
        fun build() = AdViewLoadConfig(adListener, bid)
    }

    var loadedConfig: AdViewLoadConfig? = null

    fun buildLoadAdConfig() = AdViewLoadConfigBuilder()

    fun loadAd(config: AdViewLoadConfig) {
        loadedConfig = config
    }
}
