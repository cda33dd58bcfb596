// Stand-in for the Bidon ad SDK's ad unit (org.bidon.sdk.auction.models).
package org.bidon.sdk.auction.models

import org.bidon.sdk.stats.models.BidType

class AdUnit(val bidType: BidType)
