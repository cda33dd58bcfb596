/*
 * Runs DispatchRunnable(kind, target, payload) under Robolectric for kinds 11 to 27 and checks
 * what each kind did to its target: events recorded, listeners wired, streams copied and closed,
 * requests built, views attached or ads shown. Each test makes its own target and payload,
 * dispatches, then reads back the state the target kept. Kind -1 shows that a kind outside that
 * range also shows the ad on the activity.
 */
package io.sentry

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.facebook.ads.AdSize
import io.bidmachine.banner.BannerSize
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.pubnative.lite.sdk.analytics.ReportingController
import net.pubnative.lite.sdk.analytics.ReportingEvent
import net.pubnative.lite.sdk.analytics.tracker.ReportingTracker
import net.pubnative.lite.sdk.mraid.nativefeature.MRAIDNativeFeatureProvider
import net.pubnative.lite.sdk.utils.PNBitmapDownloader
import net.pubnative.lite.sdk.viewability.ViewabilityManager
import net.pubnative.lite.sdk.views.endcard.HyBidEndCardView
import net.pubnative.lite.sdk.vpaid.CloseButtonListener
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import org.bidon.sdk.adapter.AdEvent
import org.bidon.sdk.adapter.DemandId
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.ads.banner.BannerManager
import org.bidon.sdk.ads.banner.BannerView
import org.bidon.sdk.ads.interstitial.InterstitialImpl
import org.bidon.sdk.ads.rewarded.RewardedImpl
import org.bidon.sdk.auction.models.AdUnit
import org.bidon.sdk.config.BidonError
import org.bidon.sdk.stats.models.BidType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableAdsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs the runnable on the calling thread, so every effect is in place when it returns and the
     * assertions need no waiting.
     */
    private fun run(kind: Int, target: Any?, payload: Any?) = DispatchRunnable(kind, target, payload).run()

    @Test
    fun kinds11And12Report() {
        val controller = ReportingController()
        val event = ReportingEvent()
        val tracker = ReportingTracker()
        // Kind 11 hands the controller an event and kind 12 a tracker; each must land once in its
        // own list.
        run(11, controller, event)
        run(12, controller, tracker)
        assertEquals(listOf(event), controller.events)
        assertEquals(listOf(tracker), controller.trackers)
    }

    @Test
    fun kind13CarriesOutTheNativeFeature() {
        val provider = MRAIDNativeFeatureProvider()
        // Kind 13 passes the string payload to the provider, which must record exactly that URL.
        run(13, provider, "tel:123")
        assertEquals(listOf("tel:123"), provider.urls)
    }

    @Test
    fun kinds14And15DeliverTheDownload() {
        val results = mutableListOf<Any?>()
        // The callback stores whichever of bitmap and error is non-null, so the list shows kind 14
        // taking the success path and kind 15 the failure path, in call order.
        val downloader = PNBitmapDownloader { bitmap, error -> results += bitmap ?: error }
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val failure = IOException("offline")
        run(14, downloader, bitmap)
        run(15, downloader, failure)
        assertEquals(listOf(bitmap, failure), results)
    }

    @Test
    fun kind16StartsViewabilityWithTheApplication() {
        val manager = ViewabilityManager()
        // Kind 16 must hand over the very same application object, as assertSame checks identity.
        run(16, manager, context)
        assertSame(context, manager.application)
    }

    @Test
    fun kind17WiresTheCloseButton() {
        val view = HyBidEndCardView(context)
        var closed = 0
        // Kind 17 installs the listener on the view's close button; one click must reach it
        // exactly once.
        run(17, view, CloseButtonListener { closed++ })
        view.closeButton.performClick()
        assertEquals(1, closed)
    }

    @Test
    fun kind18CopiesAndCloses() {
        val file = folder.newFile()
        val output = FileOutputStream(file)
        // Kind 18 copies the input stream into the output stream; the closed channel afterwards
        // shows it also closes the output.
        run(18, "embedded".byteInputStream(), output)
        assertEquals("embedded", file.readText())
        assertFalse(output.channel.isOpen)
    }

    @Test
    fun kind19FeedsTheProcess() {
        // Needs a cat executable, which echoes stdin. readBytes waits for the end of the output,
        // which only comes once kind 19 writes the payload and closes the process's stdin.
        val process = ProcessBuilder("cat").start()
        run(19, process, "to stdin".byteInputStream())
        assertEquals("to stdin", process.inputStream.readBytes().decodeToString())
    }

    @Test
    fun kind20CountsTheFiles() {
        // Two files, one nested under a/b and one at the root; directories are not counted, so the
        // total must be 2.
        File(folder.newFolder("a", "b"), "one").writeText("1")
        folder.newFile("two")
        val processor = AsyncProcessor()
        val counter = TotalCounter(folder.root)
        // Kind 20 must both give the counter to the processor and have it count the folder.
        run(20, processor, counter)
        assertSame(counter, processor.totalCounter)
        assertEquals(2L, counter.totalCount)
    }

    @Test
    fun kind21SendsTheBidMachineRequest() {
        val adapter = org.bidon.bidmachine.impl.c(DemandId("bidmachine"))
        // A CPM ad unit in LeaderBoard format: the request must be 728x90, with an empty networks
        // string, 1.5 as its only price floor, mediation_mode set to bidon, the 10_000L timeout as
        // an Int, a b_2 listener and this context, and the adapter must hold a view.
        run(21, adapter, org.bidon.bidmachine.a_2(1.5, AdUnit(BidType.CPM), context, BannerFormat.LeaderBoard, 10_000L, null))
        val request = adapter.d
        assertEquals(BannerSize.Size_728x90, request.size)
        assertEquals("", request.networks)
        assertEquals(listOf(1.5), request.priceFloorParams!!.priceFloors)
        assertEquals(mapOf("mediation_mode" to "bidon"), request.customParams!!.params)
        assertEquals(10_000, request.loadingTimeOut)
        assertTrue(request.listener is org.bidon.bidmachine.impl.b_2)
        assertSame(context, request.sentWith)
        assertNotNull(adapter.e)

        val rtb = org.bidon.bidmachine.impl.c(DemandId("bidmachine"))
        // An RTB unit with payload "bid" in Banner format passes the payload on and picks 320x50.
        run(21, rtb, org.bidon.bidmachine.a_2(1.5, AdUnit(BidType.RTB), context, BannerFormat.Banner, 10_000L, "bid"))
        assertEquals("bid", rtb.d.bidPayload)
        assertEquals(BannerSize.Size_320x50, rtb.d.size)
    }

    @Test
    fun kind21RtbWithoutPayloadFailsWithoutRequest() {
        val adapter = org.bidon.bidmachine.impl.c(DemandId("bidmachine"))
        // RTB without a payload: the adapter must emit one LoadFailed with IncorrectAdUnit for
        // demand bidmachine and never set its lateinit request, so reading d throws.
        run(21, adapter, org.bidon.bidmachine.a_2(1.5, AdUnit(BidType.RTB), context, BannerFormat.MRec, 10_000L, null))
        val error = (adapter.events.single() as AdEvent.LoadFailed).cause as BidonError.IncorrectAdUnit
        assertEquals("bidmachine", error.demandId)
        assertTrue(runCatching { adapter.d }.isFailure)
    }

    @Test
    fun kind22LoadsTheBigoRequest() {
        val loader = BannerAdLoader()
        // Kind 22 must pass the builder to the loader, which then holds one request.
        run(22, loader, BannerAdRequest.Builder())
        assertEquals(1, loader.requests.size)
    }

    @Test
    fun kind23LoadsAnAdaptiveMetaBannerOnAPhone() {
        val adapter = org.bidon.meta.impl.b_2()
        // The Adaptive format must come out as BANNER_HEIGHT_50 under Robolectric's default
        // screen, with placement and bid carried into the loaded view.
        run(23, org.bidon.meta.impl.a_2(context, BannerFormat.Adaptive, "placement", "bid"), adapter)
        val adView = adapter.c!!
        assertEquals(AdSize.BANNER_HEIGHT_50, adView.adSize)
        assertEquals("placement", adView.placementId)
        assertEquals("bid", adView.loadedConfig!!.bid)
        assertTrue(adView.loadedConfig!!.adListener is org.bidon.meta.impl.c)
    }

    @Test
    fun kinds24And25HandTheShowResultToTheManager() {
        val manager = BannerManager()
        val error = BidonError.IncorrectAdUnit("bidmachine", "show")
        val bannerView = BannerView()
        // The argument order differs: kind 24 targets the manager with the error, while kind 25
        // targets the banner view with the manager as payload.
        run(24, manager, error)
        run(25, bannerView, manager)
        assertSame(error, manager.showError)
        assertSame(bannerView, manager.bannerView)
    }

    @Test
    fun kind26RendersTheViewIntoTheFrame() {
        val frame = FrameLayout(context)
        val view = View(context)
        run(26, frame, view)
        assertSame(frame, view.parent)
    }

    @Test
    fun kind27AndOtherKindsShowOnTheActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val interstitial = InterstitialImpl()
        val rewarded = RewardedImpl()
        // Kind 27 and the unmatched kind -1 must both show the ad on the given activity.
        run(27, interstitial, activity)
        run(-1, rewarded, activity)
        assertSame(activity, interstitial.activity)
        assertSame(activity, rewarded.activity)
    }
}
