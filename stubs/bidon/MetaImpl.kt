// Stand-in for Bidon's Meta Audience Network banner adapter (org.bidon.meta.impl); no network.
package org.bidon.meta.impl

import android.content.Context
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import org.bidon.sdk.ads.banner.BannerFormat

/** [a] context, [b] format, [e] placement id, [f] bid payload. */
class a_2(val a: Context, val b: BannerFormat, val e: String, val f: String?)

/** The adapter: [c] its AdView. */
class b_2 {
    var c: AdView? = null
}

/** The adapter's ad listener. */
class c(val params: a_2, val adapter: b_2) : AdListener
