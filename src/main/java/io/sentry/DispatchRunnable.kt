/*
 * Runs one deferred task per instance, picked by the integer kind given to the constructor, so one
 * Runnable class can be posted for many unrelated jobs. Each branch casts target and payload to
 * the types that kind expects. It then either does the work inline (sending an envelope,
 * persisting scope data, building banner requests) or passes both objects to a static helper on
 * the target's class. The three fields are set once and only read inside run, so the instance
 * carries no other state. Kinds 0 to 27 each have a branch; every other value falls to the last
 * branch.
 */
package io.sentry

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.view.Choreographer
import android.view.View
import android.widget.FrameLayout

import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import io.bidmachine.CustomParams
import io.bidmachine.PriceFloorParams
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerSize
import io.bidmachine.banner.BannerView
import io.sentry.android.core.AppLifecycleIntegration
import io.sentry.android.core.TempSensorBreadcrumbsIntegration

import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.zip.GZIPOutputStream

import net.pubnative.lite.sdk.analytics.ReportingController
import net.pubnative.lite.sdk.analytics.ReportingEvent
import net.pubnative.lite.sdk.analytics.tracker.ReportingTracker
import net.pubnative.lite.sdk.mraid.nativefeature.MRAIDNativeFeatureProvider
import net.pubnative.lite.sdk.utils.PNBitmapDownloader
import net.pubnative.lite.sdk.viewability.ViewabilityManager
import net.pubnative.lite.sdk.views.endcard.HyBidEndCardView
import net.pubnative.lite.sdk.vpaid.CloseButtonListener

import org.apache.tika.embedder.ExternalEmbedder
import org.apache.tika.parser.external.ExternalParser
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import org.bidon.sdk.adapter.AdEvent
import org.bidon.sdk.ads.banner.BannerFormat
import org.bidon.sdk.ads.banner.BannerManager
import org.bidon.sdk.ads.banner.`BannerManager$showAd$1$1`
import org.bidon.sdk.ads.banner.`BannerManager$showAd$1$2`
import org.bidon.sdk.ads.banner.helper.DeviceInfo
import org.bidon.sdk.ads.banner.render.AdRendererImpl
import org.bidon.sdk.ads.interstitial.InterstitialImpl
import org.bidon.sdk.ads.rewarded.RewardedImpl
import org.bidon.sdk.config.BidonError
import org.bidon.sdk.stats.models.BidType

import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

/**
 * Runs one of several small tasks, chosen by [kind], on [target] with [payload].
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {
    /**
     * Nothing is returned, so results reach the caller only through fields written on target,
     * through listeners, or through logging. A target or payload that does not match the type its
     * branch casts to makes run throw ClassCastException before that branch does any work.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Sends payload as one gzip-compressed, serialized envelope over the connection
                // returned by SpotlightIntegration.f, then reads the response code.
                val integration = target as SpotlightIntegration
                val sentryEnvelope = payload as SentryEnvelope

                try {
                    // A null integration.b throws here, and the outer catch logs that as a
                    // connection error, so nothing is sent.
                    val options = integration.b
                        ?: throw IllegalArgumentException("SentryOptions are required to send envelopes.")
                    // The URL is options.spotlightConnectionUrl when set; only when it is null is
                    // one of two built-in stream URLs chosen, by the flag io.sentry.util.l_2.a.
                    val connection = SpotlightIntegration.f(
                        options.spotlightConnectionUrl
                            ?: if (io.sentry.util.l_2.a) "http://10.0.2.2:8969/stream" else "http://localhost:8969/stream"
                    )
                    try {
                        // The nested use blocks close the gzip stream before the connection's
                        // output stream, so the gzip trailer is written before the body ends. A
                        // serializer failure is caught below and logged as a submit error, not a
                        // connection error.
                        connection.outputStream.use { outputStream ->
                            GZIPOutputStream(outputStream).use { gzip ->
                                options.serializer.b(sentryEnvelope, gzip)
                            }
                        }
                    } catch (e: Throwable) {
                        integration.c.a(
                            SentryLevel.ERROR,
                            "An exception occurred while submitting the envelope to the Sentry server.",
                            e
                        )
                    } finally {
                        // If reading the response code throws, the connection is still closed and
                        // the exception is logged by the outer catch as a connection error.
                        try {
                            // The response code is read even after a failed write, so every
                            // attempt that got a connection logs its status at DEBUG.
                            val responseCode = connection.responseCode
                            integration.c.c(SentryLevel.DEBUG, "Envelope sent to spotlight: %d", responseCode)
                        } finally {
                            // The connection goes to SpotlightIntegration.a whether or not reading
                            // the response code threw.
                            SpotlightIntegration.a(connection)
                        }
                    }
                } catch (e: Exception) {
                    integration.c.a(
                        SentryLevel.ERROR,
                        "An exception occurred while creating the connection to spotlight.",
                        e
                    )
                }
            }
            1 -> {
                // Copies the result of transportResult.a() into field i, and only after that sets
                // flag j to false.
                val appStartTracker = target as io.sentry.android.core.a_2
                val transportResult = payload as io.sentry.transport.f

                appStartTracker.i = transportResult.a()
                appStartTracker.j.set(false)
            }
            2 -> {
                val appLifecycleIntegration = target as AppLifecycleIntegration
                // Only forwards the event; all handling is in AppLifecycleIntegration.a.
                val appLifecycleEvent = payload as f0_2
                appLifecycleIntegration.a(appLifecycleEvent)
            }
            3 -> {
                val tempSensorBreadcrumbsIntegration = target as TempSensorBreadcrumbsIntegration
                val sentryOptions = payload as SentryOptions
                // f is checked while holding the lock on g, so a(sentryOptions) runs only if f is
                // false at that moment. Two tasks of this kind on the same integration never run
                // it at the same time.
                synchronized(tempSensorBreadcrumbsIntegration.g) {
                    if (!tempSensorBreadcrumbsIntegration.f) {
                        tempSensorBreadcrumbsIntegration.a(sentryOptions)
                    }
                }
            }
            4 -> {
                val frameMetricsCollector = target as io.sentry.android.core.internal.util.m_2
                val logger = payload as ILogger
                try {
                    // Choreographer.getInstance throws when the calling thread has no Looper, so
                    // this task has to run on a Looper thread. On failure k keeps its earlier
                    // value and the error is logged.
                    frameMetricsCollector.k = Choreographer.getInstance()
                } catch (e: Throwable) {
                    logger.a(
                        SentryLevel.ERROR,
                        "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                        e
                    )
                }
            }
            5 -> {
                val ndkScopeObserver = target as io.sentry.android.ndk.b_2
                val breadcrumb = payload as Breadcrumb
                // Locale.ROOT keeps the lowercase name the same under every device locale. A null
                // i_3 gives a null level, which is passed on as is.
                val level = breadcrumb.i_3?.name?.lowercase(Locale.ROOT)
                val timestamp = i.e(breadcrumb.a())
                // Stays null when data is empty or cannot be serialized; the breadcrumb is still
                // forwarded in both cases.
                var serializedData : String? = null
                try {
                    val data = breadcrumb.f
                    if (!data.isEmpty()) {
                        serializedData = ndkScopeObserver.a.serializer.e(data)
                    }
                } catch (e: Throwable) {
                    ndkScopeObserver.a.logger.b(
                        SentryLevel.ERROR,
                        e,
                        "Breadcrumb data is not serializable."
                    )
                }
                // Passes the level, the fields d, g and e, the converted timestamp and the
                // optional data string to b.a in that order.
                ndkScopeObserver.b.a(level, breadcrumb.d, breadcrumb.g, breadcrumb.e, timestamp, serializedData)
            }
            6 -> {
                val persistenceWriter = target as io.sentry.cache.g
                val collection = payload as Collection<*>
                // Writes the whole collection through h under the file name breadcrumbs.json.
                persistenceWriter.h(collection, "breadcrumbs.json")
            }
            7 -> {
                val persistenceWriter = target as io.sentry.cache.g
                val transaction = payload as String?
                if (transaction == null) {
                    io.sentry.cache.b_2.a(persistenceWriter.a, ".scope-cache", "transaction.json")
                } else {
                    persistenceWriter.h(transaction, "transaction.json")
                }
            }
            8 -> {
                val persistenceWriter = target as io.sentry.cache.g
                val runnable = payload as Runnable
                try {
                    // Any Throwable from the wrapped task, Errors included, is logged at ERROR
                    // here and does not propagate out of run.
                    runnable.run()
                } catch (e: Throwable) {
                    persistenceWriter.a.logger.a(SentryLevel.ERROR, "Serialization task failed", e)
                }
            }
            9 -> {
                val persistenceWriter = target as io.sentry.cache.g
                val sentryReplayEvent = payload as io.sentry.protocol.r_2
                // Same write path as the breadcrumbs case, under the file name replay.json.
                persistenceWriter.h(sentryReplayEvent, "replay.json")
            }
            10 -> {
                val persistenceWriter = target as io.sentry.cache.g
                val contexts = payload as io.sentry.protocol.c
                // Same write path as the breadcrumbs case, under the file name contexts.json.
                persistenceWriter.h(contexts, "contexts.json")
            }
            11 -> {
                val reportingController = target as ReportingController
                val reportingEvent = payload as ReportingEvent
                // Cases 11 to 20 do no work of their own. Each passes target and then payload to a
                // static helper on the class it names.
                ReportingController.b(reportingController, reportingEvent)
            }
            12 -> {
                val reportingController = target as ReportingController
                val reportingTracker = payload as ReportingTracker
                ReportingController.a(reportingController, reportingTracker)
            }
            13 -> {
                val mraidNativeFeatureProvider = target as MRAIDNativeFeatureProvider
                val str = payload as String
                MRAIDNativeFeatureProvider.b(mraidNativeFeatureProvider, str)
            }
            14 -> {
                val bitmapDownloader = target as PNBitmapDownloader
                val bitmap = payload as Bitmap
                PNBitmapDownloader.a(bitmapDownloader, bitmap)
            }
            15 -> {
                val bitmapDownloader = target as PNBitmapDownloader
                val exc = payload as Exception
                PNBitmapDownloader.b(bitmapDownloader, exc)
            }
            16 -> {
                val viewabilityManager = target as ViewabilityManager
                val application = payload as Application
                ViewabilityManager.a(viewabilityManager, application)
            }
            17 -> {
                val hyBidEndCardView = target as HyBidEndCardView
                val closeButtonListener = payload as CloseButtonListener
                HyBidEndCardView.b(hyBidEndCardView, closeButtonListener)
            }
            18 -> {
                val unsynchronizedByteArrayInputStream = target as InputStream
                val fileOutputStream = payload as OutputStream
                // Here both arguments are plain streams: the input cast from target comes first,
                // the output from payload second.
                ExternalEmbedder.a(unsynchronizedByteArrayInputStream, fileOutputStream)
            }
            19 -> {
                val process = target as Process
                val inputStream = payload as InputStream
                // The process from target comes first and the stream from payload second.
                ExternalParser.b(process, inputStream)
            }
            20 -> {
                val asyncProcessor = target as AsyncProcessor
                val totalCounter = payload as TotalCounter
                AsyncProcessor.a(asyncProcessor, totalCounter)
            }
            21 -> {
                // Builds a BidMachine banner request from the params in payload and starts loading
                // it. The adapter's e gets a new BannerView before any check below, so it is
                // replaced even when the request is abandoned.
                val bidMachineBannerAdapter = target as org.bidon.bidmachine.impl.c
                val bidMachineAdParams = payload as org.bidon.bidmachine.a_2
                val context = bidMachineAdParams.c
                val applicationContext = context.applicationContext
                bidMachineBannerAdapter.e = BannerView(applicationContext)

                val bidType = bidMachineAdParams.b.bidType
                val builder = BannerRequest.Builder()

                // For CPM bids setNetworks is called with an empty string before the remaining
                // builder settings are applied.
                if (bidType == BidType.CPM) {
                    builder.setNetworks("")
                }

                // All four BannerFormat values are covered. Adaptive depends on
                // DeviceInfo.isTablet: a tablet gets 728x90 and a phone 320x50.
                val size = when (bidMachineAdParams.d) {
                    BannerFormat.Banner -> BannerSize.Size_320x50
                    BannerFormat.LeaderBoard -> BannerSize.Size_728x90
                    BannerFormat.MRec -> BannerSize.Size_300x250
                    BannerFormat.Adaptive -> if (DeviceInfo.isTablet) BannerSize.Size_728x90 else BannerSize.Size_320x50
                }

                // The price floor is a, the load timeout is e narrowed with toInt(), and the
                // listener b_2 receives the adapter and the bidType.
                builder.setSize(size)
                    .setPriceFloorParams(PriceFloorParams().addPriceFloor(bidMachineAdParams.a))
                    .setCustomParams(CustomParams().addParam("mediation_mode", "bidon"))
                    .setLoadingTimeOut(bidMachineAdParams.e.toInt())
                    .setListener(org.bidon.bidmachine.impl.b_2(bidMachineBannerAdapter, bidType))

                // An RTB bid needs a bid payload in f. Without one, a LoadFailed event with
                // IncorrectAdUnit for the adapter's demandId is emitted and run returns. In that
                // case d is not built and no request is made.
                if (bidType == BidType.RTB) {
                    val bidPayload = bidMachineAdParams.f
                    if (bidPayload != null) {
                        builder.setBidPayload(bidPayload)
                    } else {
                        bidMachineBannerAdapter.emitEvent(
                            AdEvent.LoadFailed(
                                BidonError.IncorrectAdUnit(
                                    bidMachineBannerAdapter.c.demandId,
                                    "payload"
                                )
                            )
                        )
                        return
                    }
                }

                // d has to be assigned before request is called on it; the request uses the
                // application context.
                bidMachineBannerAdapter.d = builder.build()
                bidMachineBannerAdapter.d.request(context.applicationContext)
            }
            22 -> {
                val bannerAdLoader = target as BannerAdLoader
                val builder = payload as BannerAdRequest.Builder
                // The builder comes from payload and is built only here, at load time.
                bannerAdLoader.loadAd(builder.build())
            }
            23 -> {
                // Target and payload swap roles compared with case 21: target holds the params and
                // payload holds the adapter.
                val metaBannerAdParams = target as org.bidon.meta.impl.a_2
                val metaBannerAdapter = payload as org.bidon.meta.impl.b_2
                val context = metaBannerAdParams.a.applicationContext

                // Adaptive maps to BANNER_HEIGHT_90 on a tablet and BANNER_HEIGHT_50 otherwise;
                // MRec maps to RECTANGLE_HEIGHT_250.
                val size = when (metaBannerAdParams.b) {
                    BannerFormat.Banner -> AdSize.BANNER_320_50
                    BannerFormat.LeaderBoard -> AdSize.BANNER_HEIGHT_90
                    BannerFormat.MRec -> AdSize.RECTANGLE_HEIGHT_250
                    BannerFormat.Adaptive -> if (DeviceInfo.isTablet) AdSize.BANNER_HEIGHT_90 else AdSize.BANNER_HEIGHT_50
                }
                // The AdView is built with params e and stored in the adapter's c before loading
                // starts, so c is set even if the load later fails.
                val adView = AdView(context, metaBannerAdParams.e, size)
                metaBannerAdapter.c = adView

                val adListener = org.bidon.meta.impl.c(metaBannerAdParams, metaBannerAdapter)
                // The load config carries the listener c, built from params and adapter, and the
                // bid f from the params.
                val loadAdConfig =
                    adView.buildLoadAdConfig().withAdListener(adListener)
                        .withBid(metaBannerAdParams.f).build()
                adView.loadAd(loadAdConfig)
            }
            24 -> {
                val bannerManager = target as BannerManager
                val bidonError = payload as BidonError
                // The manager and the error are handed to the first showAd helper.
                `BannerManager$showAd$1$1`.b(bannerManager, bidonError)
            }
            25 -> {
                val bannerView = target as org.bidon.sdk.ads.banner.BannerView
                val bannerManager = payload as BannerManager
                // Unlike 24, the view from target comes first and the manager second.
                `BannerManager$showAd$1$2`.a(bannerView, bannerManager)
            }
            26 -> {
                val ad = target as FrameLayout
                val view = payload as View
                // The container from target comes first and the child view from payload second.
                AdRendererImpl.a(ad, view)
            }
            27 -> {
                val interstitialImpl = target as InterstitialImpl
                val activity = payload as Activity
                // The interstitial from target and the activity from payload go to
                // InterstitialImpl.a.
                InterstitialImpl.a(interstitialImpl, activity)
            }
            else -> {
                // Every kind not matched above, including negative values, lands here, so a wrong
                // kind surfaces as a ClassCastException on this cast.
                val rewardedImpl = target as RewardedImpl
                val activity = payload as Activity
                RewardedImpl.a(rewardedImpl, activity)
            }
        }
    }
}
