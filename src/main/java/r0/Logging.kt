/*
 * Writes info and error lines to the Android log under one shared tag.
 */
package r0

import android.util.Log

private const val TAG = "OMSDK"

internal fun logI(message: String) {
    Log.i(TAG, message)
}

internal fun logE(message: String, throwable: Throwable? = null) {
    Log.e(TAG, message, throwable)
}
