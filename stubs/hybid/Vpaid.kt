// Stand-in for the HyBid ad SDK's close-button listener (net.pubnative.lite.sdk.vpaid).
package net.pubnative.lite.sdk.vpaid

fun interface CloseButtonListener {
    fun onCloseButtonClick()
}
