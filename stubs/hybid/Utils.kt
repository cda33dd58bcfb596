// Stand-in for the HyBid ad SDK's bitmap downloader (net.pubnative.lite.sdk.utils).
package net.pubnative.lite.sdk.utils

import android.graphics.Bitmap

/** Hands its download's bitmap, or failure, to the listener. */
class PNBitmapDownloader(private val listener: (Bitmap?, Exception?) -> Unit) {
    companion object {
        fun a(downloader: PNBitmapDownloader, bitmap: Bitmap) = downloader.listener(bitmap, null)

        fun b(downloader: PNBitmapDownloader, exception: Exception) = downloader.listener(null, exception)
    }
}
