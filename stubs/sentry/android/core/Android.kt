// Stand-in for the Sentry Android SDK's integrations (io.sentry.android.core).
package io.sentry.android.core

import io.sentry.SentryOptions
import io.sentry.f0_2
import java.util.concurrent.atomic.AtomicBoolean

/** The app start tracker: [i] the stored outcome, [j] whether one is pending. */
class a_2 {
    var i = false
    val j = AtomicBoolean()
}

class AppLifecycleIntegration {
    var state: f0_2? = null

    fun a(event: f0_2) {
        state = event
    }
}

class TempSensorBreadcrumbsIntegration {
    val g = Any()
    @Volatile
    var f = false

    fun a(options: SentryOptions) {
        options.integrations.add(this)
    }
}
