// Stand-in for the Sentry SDK's protocol classes (io.sentry.protocol).
package io.sentry.protocol

/** A replay event: its fields by name. */
class r_2 : LinkedHashMap<String, Any?>()

/** Contexts: each context by name. */
class c : LinkedHashMap<String, Any?>()
