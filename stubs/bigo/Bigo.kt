// Stand-in for the Bigo ad SDK's banners (sg.bigo.ads.api); no network: the loader keeps each request.
package sg.bigo.ads.api

class BannerAdRequest {
    class Builder {
        fun build() = BannerAdRequest()
    }
}

class BannerAdLoader {
    val requests = mutableListOf<BannerAdRequest>()

    fun loadAd(request: BannerAdRequest) {
        requests += request
    }
}
