/*
 * Drives OmVideoTracker through the real OmSessionBuilder and OpenMeasurementManager, and reads
 * the results from the log Robolectric captures for the OMSDK tag. Each sent event appears there
 * as "OM event <type> <json>", so the helpers below turn those lines into names and payloads. The
 * ad unit sits in an AtomicReference with OM enabled and one configured script, and a test can
 * replace it to change what the manager reports.
 */
package r0

import android.view.View
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OmVideoTrackerTest {
    /**
     * The two scripts differ in parameters: null for ad, "p" for config.
     */
    private val adScript = VerificationScript("ad", "https://127.0.0.1/ad.js", null)
    private val configScript = VerificationScript("config", "https://127.0.0.1/config.js", "p")
    private val adUnit = AtomicReference<AdUnit?>(AdUnit(OmConfig(true, listOf(configScript))))
    private val tracker = OmVideoTracker(OpenMeasurementManager(adUnit), OmSessionBuilder())
    private val adUnitInfo = AdUnitInfo(View(RuntimeEnvironment.getApplication()))

    /**
     * Returns every OMSDK message, plain log lines as well as events.
     */
    private fun logs() = ShadowLog.getLogsForTag("OMSDK").map { it.msg }

    /** Each published event as its type, and its data when it has some. */
    private fun events() = logs().filter { it.startsWith("OM event ") }.map { it.removePrefix("OM event ") }

    /**
     * The event name is the text before the first space.
     */
    private fun names() = events().map { it.substringBefore(' ') }

    /**
     * Gives the payload of the first event of that type; an event sent without data is logged with
     * {} and gives an empty object.
     */
    private fun data(type: String) = JSONObject(events().first { it.startsWith("$type ") }.substringAfter(' '))

    @Test
    fun startAndLoadSessionWithSkipOffsetSendsSkippableLoaded() {
        tracker.startAndLoadSession(AdType.VIDEO, adUnitInfo, 5, listOf(adScript))
        assertEquals(listOf("sessionStart", "loaded"), names())
        val loaded = data("loaded")
        assertTrue(loaded.getBoolean("skippable"))
        assertEquals(5.0, loaded.getDouble("skipOffset"), 0.0)
        val scripts = data("sessionStart").getJSONObject("context").getJSONArray("verificationScripts")
        // The ad's own scripts come before the ad unit's configured ones.
        assertEquals(listOf("ad", "config"), List(scripts.length()) { scripts.getJSONObject(it).getString("vendorKey") })
    }

    @Test
    fun startAndLoadSessionWithoutSkipOffsetSendsNonSkippableLoaded() {
        // Both null and 0 count as no skip offset: loaded says not skippable and has no skipOffset
        // key. last() is used because the second pass also finishes the first pass's session.
        for (skipOffset in listOf(null, 0)) {
            ShadowLog.clear()
            tracker.startAndLoadSession(AdType.VIDEO, adUnitInfo, skipOffset, emptyList())
            assertEquals("loaded {\"skippable\":false,\"position\":\"standalone\"}", events().last())
        }
    }

    @Test
    fun playbackSendsEventsInOrderAndEachQuartileOncePerPlayback() {
        tracker.startAndLoadSession(AdType.VIDEO, adUnitInfo, null, emptyList())
        // Clearing drops sessionStart and loaded, so names() holds only playback events.
        ShadowLog.clear()
        tracker.notifyVideoStarted(10f, 1f)
        tracker.notifyQuartile(VideoQuartile.FIRST)
        // The repeat must not send a second firstQuartile.
        tracker.notifyQuartile(VideoQuartile.FIRST)
        tracker.notifyQuartile(VideoQuartile.MIDDLE)
        tracker.notifyQuartile(VideoQuartile.THIRD)
        tracker.notifyBuffering(true)
        tracker.notifyBuffering(false)
        tracker.notifyPaused()
        tracker.notifyResumed()
        tracker.notifyStateChanged(PlayerState.FULLSCREEN)
        tracker.notifyVolumeChanged(0.5f)
        tracker.notifyComplete()
        // A new start after complete begins another playback, in which firstQuartile is sent
        // again.
        tracker.notifyVideoStarted(10f, 1f)
        tracker.notifyQuartile(VideoQuartile.FIRST)
        assertEquals(
                listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "bufferStart", "bufferFinish", "pause",
                        "resume", "playerStateChange", "volumeChange", "complete", "start", "firstQuartile"),
                names(),
        )
        assertEquals(10.0, data("start").getDouble("duration"), 0.0)
        assertEquals("FULLSCREEN", data("playerStateChange").getString("state"))
        assertEquals(0.5, data("volumeChange").getDouble("mediaPlayerVolume"), 0.0)
    }

    @Test
    fun omDisabledByConfigSendsNothingThoughNotificationsFindTheSession() {
        // With OM turned off before the start, no event of any kind is sent, yet notifyComplete
        // still finds a session and logs its message.
        adUnit.set(AdUnit(OmConfig(false, emptyList())))
        tracker.startAndLoadSession(AdType.VIDEO, adUnitInfo, 5, emptyList())
        tracker.notifyVideoStarted(10f, 1f)
        tracker.notifyComplete()
        assertEquals(emptyList<String>(), names())
        assertTrue("signalMediaComplete" in logs())
    }

    @Test
    fun notificationsWithoutSessionSendNothing() {
        // With no session, each call only logs its name followed by "missing om tracker".
        tracker.notifyQuartile(VideoQuartile.FIRST)
        tracker.notifyComplete()
        assertEquals(
                listOf("onImpressionNotifyVideoProgress missing om tracker", "onImpressionNotifyVideoComplete missing om tracker"),
                logs(),
        )
    }

    @Test
    fun secondStartFinishesTheFirstSession() {
        tracker.startAndLoadSession(AdType.VIDEO, adUnitInfo, null, emptyList())
        // The second start sends sessionFinish for the first session. As DISPLAY it gets no media
        // events, so the quartile that follows sends nothing.
        tracker.startAndLoadSession(AdType.DISPLAY, adUnitInfo, null, emptyList())
        tracker.notifyQuartile(VideoQuartile.FIRST)
        assertEquals(listOf("sessionStart", "loaded", "sessionFinish", "sessionStart", "loaded"), names())
    }

    @Test
    fun releaseDetachesTheViewabilityObserver() {
        val treeObserver = adUnitInfo.view.viewTreeObserver
        var draws = 0
        val listener = ViewTreeObserver.OnPreDrawListener { draws++; true }
        treeObserver.addOnPreDrawListener(listener)
        val job = Job()
        val observer = ViewabilityObserver(job, WeakReference(treeObserver), listener) {}
        // Sets the observer straight into the tracker's private field by reflection.
        OmVideoTracker::class.java.getDeclaredField("viewabilityObserver").apply { isAccessible = true }.set(tracker, observer)
        tracker.release()
        // A pre-draw dispatched after release must not reach the listener, which shows that
        // release removed it.
        treeObserver.dispatchOnPreDraw()
        assertTrue(job.isCancelled)
        assertEquals(0, draws)
        // Release also empties the job, the weak reference and the callback.
        assertNull(observer.job)
        assertNull(observer.observerRef.get())
        assertNull(observer.callback)
    }
}
