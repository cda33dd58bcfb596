// Stand-in for the Sentry NDK's scope observer and native scope (io.sentry.android.ndk).
package io.sentry.android.ndk

import io.sentry.SentryOptions

/** Stands in for the native SDK: keeps each breadcrumb it is handed. */
class NativeScope {
    val breadcrumbs = mutableListOf<List<String?>>()

    fun a(level: String?, message: String?, category: String?, type: String?, timestamp: String, data: String?) {
        breadcrumbs += listOf(level, message, category, type, timestamp, data)
    }
}

class b_2(val a: SentryOptions, val b: NativeScope = NativeScope())
