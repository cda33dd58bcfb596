// Stand-in for the HyBid ad SDK's MRAID native features (net.pubnative.lite.sdk.mraid.nativefeature).
package net.pubnative.lite.sdk.mraid.nativefeature

class MRAIDNativeFeatureProvider {
    val urls = mutableListOf<String>()

    companion object {
        /** Carries out the native feature that the ad asked for with the URL. */
        fun b(provider: MRAIDNativeFeatureProvider, url: String) {
            provider.urls += url
        }
    }
}
