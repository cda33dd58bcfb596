// Stand-in for the Bidon ad SDK's adapter types (org.bidon.sdk.adapter); no network.
package org.bidon.sdk.adapter

import org.bidon.sdk.config.BidonError

class DemandId(val demandId: String)

sealed class AdEvent {
    class LoadFailed(val cause: BidonError) : AdEvent()
}
