// Stand-in for Bidon's BidMachine banner adapter (org.bidon.bidmachine.impl); no network.
package org.bidon.bidmachine.impl

import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerView
import org.bidon.sdk.adapter.AdEvent
import org.bidon.sdk.adapter.DemandId
import org.bidon.sdk.stats.models.BidType

/** The adapter: [c] its demand, [d] its request, [e] its view; keeps the events it emits. */
class c(val c: DemandId) {
    lateinit var d: BannerRequest
    var e: BannerView? = null
    val events = mutableListOf<AdEvent>()

    fun emitEvent(event: AdEvent) {
        events += event
    }
}

/** The adapter's request listener. */
class b_2(val adapter: c, val bidType: BidType) : BannerRequest.AdRequestListener
