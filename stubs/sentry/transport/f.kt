// Stand-in for the Sentry SDK's transport result (io.sentry.transport).
package io.sentry.transport

class f(private val responseCode: Int) {
    /** Whether the send succeeded. */
    fun a(): Boolean = responseCode in 200..299
}
