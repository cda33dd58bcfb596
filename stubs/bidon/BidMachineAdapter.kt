// Stand-in for Bidon's BidMachine banner parameters (org.bidon.bidmachine).
package org.bidon.bidmachine

import android.content.Context
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.auction.models.AdUnit

/** [a] price floor, [b] ad unit, [c] context, [d] format, [e] timeout in ms, [f] bid payload. */
class a_2(val a: Double, val b: AdUnit, val c: Context, val d: BannerFormat, val e: Long, val f: String?)
