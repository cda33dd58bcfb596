// Stand-in for the Sentry SDK's scope cache (io.sentry.cache).
package io.sentry.cache

import io.sentry.SentryOptions
import java.io.File

/** Writes scope values as JSON under the cache folder's .scope-cache. */
class g(val a: SentryOptions) {
    fun h(value: Any?, fileName: String) {
        val file = File(a.cacheDirPath, ".scope-cache/$fileName")
        file.parentFile?.mkdirs()
        file.writeText(a.serializer.e(value))
    }
}

object b_2 {
    fun a(options: SentryOptions, folder: String, fileName: String) {
        File(options.cacheDirPath, "$folder/$fileName").delete()
    }
}
