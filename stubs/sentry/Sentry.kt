// Stand-in for the Sentry SDK's core classes (io.sentry) that io.sentry.DispatchRunnable calls.
package io.sentry

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

enum class SentryLevel { DEBUG, INFO, WARNING, ERROR, FATAL }

interface ILogger {
    fun a(level: SentryLevel, message: String, throwable: Throwable?)
    fun b(level: SentryLevel, throwable: Throwable?, message: String)
    fun c(level: SentryLevel, format: String, vararg args: Any?)
}

class SystemOutLogger : ILogger {
    override fun a(level: SentryLevel, message: String, throwable: Throwable?) {
        println("$level: $message")
        throwable?.printStackTrace(System.out)
    }

    override fun b(level: SentryLevel, throwable: Throwable?, message: String) = a(level, message, throwable)

    override fun c(level: SentryLevel, format: String, vararg args: Any?) = a(level, String.format(format, *args), null)
}

class SentryOptions {
    var spotlightConnectionUrl: String? = null
    /**
     * Defaults to a logger printing to standard output, whereas Sentry's options default to a
     * no-op logger until debug logging is turned on.
     */
    var logger: ILogger = SystemOutLogger()
    var cacheDirPath: String? = null
    val serializer = JsonSerializer()
    val integrations = mutableListOf<Any>()
}

class SentryEnvelopeItem(val type: String, val data: ByteArray)

class SentryEnvelope(val header: JSONObject, val items: List<SentryEnvelopeItem>)

class JsonSerializer {
    /** Writes the envelope: its header line, then each item's header line and payload. */
    fun b(envelope: SentryEnvelope, stream: OutputStream) {
        stream.write("${envelope.header}\n".toByteArray())
        for (item in envelope.items) {
            stream.write("${JSONObject().put("type", item.type).put("length", item.data.size)}\n".toByteArray())
            stream.write(item.data)
            stream.write('\n'.code)
        }
        stream.flush()
    }

    /** The value as JSON; throws on what JSON can't hold. */
    fun e(value: Any?): String = when (val json = toJson(value)) {
        is String -> JSONObject.quote(json)
        else -> json.toString()
    }

    private fun toJson(value: Any?): Any? = when (value) {
        is Breadcrumb -> JSONObject()
                .put("timestamp", i.e(value.a()))
                .put("level", value.i_3?.name?.lowercase(Locale.ROOT))
                .put("message", value.d)
                .put("category", value.g)
                .put("type", value.e)
                .put("data", toJson(value.f))
        is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), toJson(v)) } }
        is Collection<*> -> JSONArray().apply { value.forEach { put(toJson(it)) } }
        else -> value
    }
}

class SpotlightIntegration(val b: SentryOptions?, val c: ILogger) {
    companion object {
        fun f(url: String): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-sentry-envelope")
            setRequestProperty("Content-Encoding", "gzip")
        }

        fun a(connection: HttpURLConnection) {
            connection.disconnect()
        }
    }
}

class Breadcrumb(private val timestamp: Date = Date()) {
    var i_3: SentryLevel? = null
    val f = mutableMapOf<String, Any?>()
    var d: String? = null
    var g: String? = null
    var e: String? = null

    fun a(): Date = timestamp
}

/** Date helpers. */
object i {
    fun e(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
}

/** An app lifecycle event. */
enum class f0_2 { FOREGROUND, BACKGROUND }
