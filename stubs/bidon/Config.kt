// Stand-in for the Bidon ad SDK's errors (org.bidon.sdk.config).
package org.bidon.sdk.config

sealed class BidonError {
    class IncorrectAdUnit(val demandId: String, val message: String) : BidonError()
}
