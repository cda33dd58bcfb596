// Stand-in for the Bidon ad SDK's banner classes (org.bidon.sdk.ads.banner); no network.
package org.bidon.sdk.ads.banner

import org.bidon.sdk.config.BidonError

enum class BannerFormat { Banner, LeaderBoard, MRec, Adaptive }

class BannerView

/** Shows banners: keeps the view it showed one in, or the error that showing gave. */
class BannerManager {
    var bannerView: BannerView? = null
    var showError: BidonError? = null
}

object `BannerManager$showAd$1$1` {
    fun b(manager: BannerManager, error: BidonError) {
        manager.showError = error
    }
}

object `BannerManager$showAd$1$2` {
    fun a(bannerView: BannerView, manager: BannerManager) {
        manager.bannerView = bannerView
    }
}
