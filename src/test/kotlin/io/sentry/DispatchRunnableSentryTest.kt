/*
 * Runs DispatchRunnable for kinds 0 to 10 against Sentry classes and checks each kind's effect
 * together with the exact log output. Every message goes through a recording ILogger set on the
 * shared SentryOptions. A test can therefore assert both the state it reads back and that nothing
 * else was logged.
 */
package io.sentry

import com.sun.net.httpserver.HttpServer
import io.sentry.android.core.AppLifecycleIntegration
import io.sentry.android.core.TempSensorBreadcrumbsIntegration
import io.sentry.android.core.a_2
import io.sentry.android.core.internal.util.m_2
import io.sentry.android.ndk.b_2
import io.sentry.cache.g
import io.sentry.protocol.c
import io.sentry.protocol.r_2
import io.sentry.transport.f
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Date
import java.util.zip.GZIPInputStream
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableSentryTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val logged = mutableListOf<String>()
    /**
     * Keeps each message as level and text. b and c feed into a, with c formatting its arguments
     * first, so all three logging paths end in one list.
     */
    private val logger = object : ILogger {
        override fun a(level: SentryLevel, message: String, throwable: Throwable?) {
            logged += "$level $message"
        }

        override fun b(level: SentryLevel, throwable: Throwable?, message: String) = a(level, message, throwable)

        override fun c(level: SentryLevel, format: String, vararg args: Any?) = a(level, String.format(format, *args), null)
    }
    private val options = SentryOptions().also { it.logger = logger }

    private fun run(kind: Int, target: Any?, payload: Any?) = DispatchRunnable(kind, target, payload).run()

    @Test
    fun kind0PostsTheGzippedEnvelopeToSpotlight() {
        var received = ""
        // Port 0 lets the system choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/stream") { exchange ->
            received = GZIPInputStream(exchange.requestBody).readBytes().decodeToString()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            options.spotlightConnectionUrl = "http://127.0.0.1:${server.address.port}/stream"
            val envelope = SentryEnvelope(JSONObject().put("event_id", "e1"), listOf(SentryEnvelopeItem("event", "{}".toByteArray())))
            run(0, SpotlightIntegration(options, logger), envelope)
        } finally {
            server.stop(0)
        }
        // Expected wire format: the envelope header line, then for each item a header with its
        // type and byte length ("{}" is 2 bytes), then the payload, each ending in a newline.
        assertEquals("{\"event_id\":\"e1\"}\n{\"type\":\"event\",\"length\":2}\n{}\n", received)
        assertEquals(listOf("DEBUG Envelope sent to spotlight: 200"), logged)
    }

    @Test
    fun kind0LogsMissingOptionsAndUnreachableSpotlight() {
        // Binds a free local port and closes it at once, so a connection to it is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        options.spotlightConnectionUrl = "http://127.0.0.1:$closedPort/stream"
        // The first run has no options and the second points at the closed port; together they
        // must log exactly these three errors, in this order.
        run(0, SpotlightIntegration(null, logger), SentryEnvelope(JSONObject(), emptyList()))
        run(0, SpotlightIntegration(options, logger), SentryEnvelope(JSONObject(), emptyList()))
        val connectionError = "ERROR An exception occurred while creating the connection to spotlight."
        val submitError = "ERROR An exception occurred while submitting the envelope to the Sentry server."
        assertEquals(listOf(connectionError, submitError, connectionError), logged)
    }

    @Test
    fun kind1StoresTheOutcomeAndClearsPending() {
        // j is preset true so that kind 1 visibly resets it; the f(200) result must leave i true.
        val tracker = a_2().apply { j.set(true) }
        run(1, tracker, f(200))
        assertTrue(tracker.i)
        assertFalse(tracker.j.get())
    }

    @Test
    fun kind2HandsTheEventToAppLifecycleIntegration() {
        val integration = AppLifecycleIntegration()
        // Kind 2 must pass the lifecycle value through to the integration unchanged.
        run(2, integration, f0_2.BACKGROUND)
        assertEquals(f0_2.BACKGROUND, integration.state)
    }

    @Test
    fun kind3RegistersUnlessClosed() {
        val open = TempSensorBreadcrumbsIntegration()
        run(3, open, options)
        // The second integration has f set true and must be skipped, so only the first is
        // registered.
        run(3, TempSensorBreadcrumbsIntegration().apply { f = true }, options)
        assertEquals(listOf<Any>(open), options.integrations)
    }

    @Test
    fun kind4FetchesChoreographerAndLogsOnThreadWithoutLooper() {
        val onMain = m_2()
        // The test thread has a Looper under Robolectric, so k is filled. A plain worker thread
        // has none, and there kind 4 must leave k null and log one error.
        run(4, onMain, logger)
        assertNotNull(onMain.k)
        val onWorker = m_2()
        thread { run(4, onWorker, logger) }.join()
        assertNull(onWorker.k)
        assertEquals(listOf("ERROR Error retrieving Choreographer instance. Slow and frozen frames will not be reported."), logged)
    }

    @Test
    fun kind5ForwardsBreadcrumbsAndNullDataWhenNotSerializable() {
        val observer = b_2(options)
        // The expected row holds the level in lower case, the values of d, g and e, the UTC
        // timestamp with milliseconds, and f as JSON.
        run(5, observer, Breadcrumb(Date(0)).apply { i_3 = SentryLevel.WARNING; d = "m"; g = "c"; e = "t"; f["k"] = 1 })
        // NaN has no JSON form, so the data must arrive as null with one logged error; fields
        // never set arrive as null too.
        run(5, observer, Breadcrumb(Date(1)).apply { f["x"] = Double.NaN })
        assertEquals(
                listOf(
                        listOf("warning", "m", "c", "t", "1970-01-01T00:00:00.000Z", "{\"k\":1}"),
                        listOf(null, null, null, null, "1970-01-01T00:00:00.001Z", null),
                ),
                observer.b.breadcrumbs,
        )
        assertEquals(listOf("ERROR Breadcrumb data is not serializable."), logged)
    }

    @Test
    fun kinds6To10PersistUnderScopeCache() {
        // Files go under .scope-cache inside this directory.
        options.cacheDirPath = folder.root.path
        val cache = g(options)
        fun read(name: String) = File(folder.root, ".scope-cache/$name").readText()
        // Breadcrumbs are written as a JSON array; unset fields are left out and the empty data
        // map appears as {}.
        run(6, cache, listOf(Breadcrumb(Date(0)).apply { d = "m" }))
        assertEquals("[{\"timestamp\":\"1970-01-01T00:00:00.000Z\",\"message\":\"m\",\"data\":{}}]", read("breadcrumbs.json"))
        run(7, cache, "txn")
        assertEquals("\"txn\"", read("transaction.json"))
        // A null transaction must delete transaction.json rather than write null.
        run(7, cache, null)
        assertFalse(File(folder.root, ".scope-cache/transaction.json").exists())
        // Kind 9 writes replay.json and kind 10 contexts.json, each as the plain JSON of its map.
        run(9, cache, r_2().apply { put("replay_id", "r1") })
        assertEquals("{\"replay_id\":\"r1\"}", read("replay.json"))
        run(10, cache, c().apply { put("app", mapOf("name" to "a")) })
        assertEquals("{\"app\":{\"name\":\"a\"}}", read("contexts.json"))
    }

    @Test
    fun kind8LogsAFailingTask() {
        // Kind 8 runs the task and must log the failure instead of letting the exception escape.
        run(8, g(options), Runnable { throw IllegalStateException("boom") })
        assertEquals(listOf("ERROR Serialization task failed"), logged)
    }
}
