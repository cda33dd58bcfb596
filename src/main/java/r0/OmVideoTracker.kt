/*
 * Builds an Open Measurement session for a video ad, starts it and signals load, then relays
 * playback milestones to that session. startAndLoadSession must run first. It discards any earlier
 * session, builds the configuration, context, ad events and media events inside one try, and
 * stores the result in session. Every notify method reads session and, when it is null, only logs
 * a line. Quartile and completion flags live on the stored wrapper, so each quartile is sent at
 * most once per playback start, and each signal has its own try so a failure is logged rather than
 * thrown to the caller.
 */
package r0

import org.json.JSONObject

/**
 * Forwards video playback events to the current Open Measurement session.
 */
internal class OmVideoTracker(
        private val openMeasurementManager: OpenMeasurementManager,
        private val openMeasurementSessionBuilder: OmSessionBuilder,
) : ImpressionTracker {
    /**
     * Holds the wrapper for the active session plus its quartile and completion flags; it stays
     * null until a build in startAndLoadSession succeeds, and becomes null again when a later
     * build fails.
     */
    private var session: OmSessionWrapper? = null

    /**
     * Torn down by release, which cancels its job, detaches its pre-draw listener and drops its
     * callback.
     */
    private var viewabilityObserver: ViewabilityObserver? = null

    override fun startAndLoadSession(
            adType: AdType,
            adUnitInfo: AdUnitInfo,
            skipOffset: Int?,
            verifications: List<VerificationScript>,
    ) {
        // prepare runs before serviceVersion and the config reads below, which all use the same
        // manager.
        val omManager = openMeasurementManager.apply { prepare() }

        // close previous session
        session?.release()
        // Cleared before building, so if the build below throws, no stale session from an earlier
        // ad receives this ad's events.
        session = null

        val partner = OpenMeasurementManager.partner()
        val serviceVersion = omManager.serviceVersion()
        // Both values fall back, to false and to an empty list, when the ad unit reference has
        // been cleared or carries no OM config.
        val verificationEnabled = omManager.adUnitRef.get()?.omConfig?.enabled ?: false
        val verificationScripts = omManager.adUnitRef.get()?.omConfig?.verificationScripts ?: emptyList()

        // any failure while building the session leaves the tracker without one
        val sessionParts = try {
            val configuration = openMeasurementSessionBuilder.sessionConfiguration(adType)
            val context = openMeasurementSessionBuilder.sessionContext(
                    partner,
                    adType,
                    adUnitInfo,
                    serviceVersion,
                    verifications,
                    verificationScripts,
                    verificationEnabled,
            )
            // The activation check runs after the builder calls, so those calls still execute when
            // the SDK is not active; the throw then lands in the catch and yields a null session.
            if (!OmidChecks.sdkState.isActivated) {
                throw IllegalStateException("Method called before OM SDK activation")
            }
            OmidChecks.notNull(configuration, "AdSessionConfiguration is null")
            OmidChecks.notNull(context, "AdSessionContext is null")
            val omSession = OmAdSession(configuration, context)
            omSession.registerAdView(adUnitInfo)
            // A session may hold only one ad-events object; a second attempt throws here, and the
            // catch turns that into a missing session.
            if (omSession.eventHolder.adEvents != null) {
                throw IllegalStateException("AdEvents already exists for AdSession")
            }
            OmidChecks.checkCanCreateEvents(omSession)
            val events = OmEvents(omSession, 0)
            omSession.eventHolder.adEvents = events
            // Media events are built last, after the ad-events object is attached, and all three
            // pieces are returned together as the value of the try.
            val media = openMeasurementSessionBuilder.mediaEvents(adType, omSession)
            OmSessionBuilder.SessionParts().apply {
                adSession = omSession
                adEvents = events
                mediaEvents = media
            }
        } catch (ex: Exception) {
            logE("OMSDK create session exception", ex)
            null
        }

        // The OM-enabled flag is read once and kept in the wrapper; below, it gates only the start
        // and load steps.
        val wrapper = sessionParts?.let { OmSessionWrapper(it, openMeasurementManager.isOmEnabled()) }

        val parts = wrapper?.parts
        val omEnabled = wrapper?.omEnabled ?: false

        // Stored even when OM is disabled, so later notify calls still find a session.
        session = wrapper

        parts?.also {
            if (omEnabled) {
                try {
                    // Start must come before load; result is null only when the parts carry no ad
                    // session, which is logged apart from a thrown failure.
                    val result = parts.adSession?.let { adSession ->
                        adSession.start()

                        logI(
                                "Omid session started successfully! Version: 1.5.0-Chartboost",
                        )
                    }
                    if (result == null) logI("Omid start session is null!")
                } catch (ex: Exception) {
                    logE("Error", ex)
                }
            } else {
                logE("OMSDK start session OM is disabled by the cb config!")
            }
            if (omEnabled) {
                try {
                    val result = parts.adEvents?.let { events ->
                        val skippable = skipOffset != null && skipOffset > 0
                        val properties = if (skippable) {
                            val offset = skipOffset?.toFloat() ?: 0f
                            OmidChecks.notNull(VastPosition.STANDALONE, "Position is null")
                            OmVastProperties(true, offset, VastPosition.STANDALONE)
                        } else {
                            OmidChecks.notNull(VastPosition.STANDALONE, "Position is null")
                            OmVastProperties(false, null, VastPosition.STANDALONE)
                        }
                        events.load(properties)

                        logI("Signal om ad event loaded!")
                    }
                    if (result == null) logI("Omid load event is null!")
                } catch (ex: Exception) {
                    logE("Error", ex)
                }
            } else {
                logE("OMSDK signal load OM is disabled by the cb config!")
            }

        } ?: logI("startAndLoadSession missing tracker")

    }

    override fun notifyVideoStarted(duration: Float, volume: Float) {
        session?.apply {
            // Resetting the flags lets a replay from the start send each quartile again.
            firstQuartileSent = false
            midpointSent = false
            thirdQuartileSent = false

            try {
                // The wrapper's adEvents lookup takes a log label and may return null, in which
                // case nothing is sent.
                adEvents("signalMediaStart duration: $duration and volume $volume")?.also { events -> events.start(duration, volume) }
            } catch (ex: Exception) {
                logE("Error", ex)
            }
        } ?: logI("onImpressionNotifyVideoStarted missing om tracker")
    }

    override fun notifyQuartile(quartile: VideoQuartile) {
        session?.apply {
            // Only FIRST, MIDDLE and THIRD send events; any other value is ignored. Each branch
            // sets its flag after the attempt even when the lookup returned null. It leaves the
            // flag unset when a call throws, so a failed send is tried again on the next report of
            // that quartile.
            when (quartile) {
                VideoQuartile.FIRST -> {
                    try {
                        if (!firstQuartileSent) {
                            logI("Signal media first quartile")
                            adEvents("signalMediaFirstQuartile")?.run {
                                // The session is checked before sending; a failed check throws,
                                // and the catch below logs it.
                                OmidChecks.checkCanSendEvent(adSession)
                                adSession.eventHolder.send("firstQuartile", null)
                            }
                            firstQuartileSent = true
                        }
                    } catch (ex: Exception) {
                        logE("Error", ex)
                    }
                }
                VideoQuartile.MIDDLE -> {
                    try {
                        if (!midpointSent) {
                            logI("Signal media midpoint")
                            adEvents("signalMediaMidpoint")?.run {
                                OmidChecks.checkCanSendEvent(adSession)
                                adSession.eventHolder.send("midpoint", null)
                            }
                            midpointSent = true
                        }
                    } catch (ex: Exception) {
                        logE("Error", ex)
                    }
                }
                VideoQuartile.THIRD -> {
                    try {
                        if (!thirdQuartileSent) {
                            logI("Signal media third quartile")
                            adEvents("signalMediaThirdQuartile")?.run {
                                OmidChecks.checkCanSendEvent(adSession)
                                adSession.eventHolder.send("thirdQuartile", null)
                            }
                            thirdQuartileSent = true
                        }
                    } catch (ex: Exception) {
                        logE("Error", ex)
                    }
                }
                else -> {
                }
            }
        } ?: logI("onImpressionNotifyVideoProgress missing om tracker")
    }

    override fun notifyBuffering(buffering: Boolean) {
        session?.apply {
            // true maps to start and false to finish on the looked-up events object, so a
            // buffering period is reported as a start and finish pair.
            if (buffering) {
                try {
                    adEvents("signalMediaBufferStart")
                            ?.run { start() }
                } catch (ex: Exception) {
                    logE("Error", ex)
                }
            } else {
                try {
                    adEvents("signalMediaBufferFinish")
                            ?.run { finish() }
                } catch (ex: Exception) {
                    logE("Error", ex)
                }
            }
        } ?: logI("onImpressionNotifyVideoBuffer missing om tracker")
    }

    override fun notifyResumed() {
        session?.apply {
            try {
                adEvents("signalMediaResume")
                        ?.run {
                            // Resume and pause carry no payload; each goes straight to the
                            // session's event holder under its event name.
                            OmidChecks.checkCanSendEvent(adSession)
                            adSession.eventHolder.send("resume", null)
                        }
            } catch (ex: Exception) {
                logE("Error", ex)
            }
        } ?: logI("onImpressionNotifyVideoResumed missing om tracker")
    }

    override fun notifyPaused() {
        session?.apply {
            try {
                adEvents("signalMediaPause")
                        ?.run {
                            OmidChecks.checkCanSendEvent(adSession)
                            adSession.eventHolder.send("pause", null)
                        }
            } catch (ex: Exception) {
                logE("Error", ex)
            }
        } ?: logI("onImpressionNotifyVideoPaused missing om tracker")
    }

    override fun notifyStateChanged(state: PlayerState) {
        session?.apply {
            try {
                adEvents("signalMediaStateChange state: ${state.name}")
                        ?.run {
                            OmidChecks.checkCanSendEvent(adSession)
                            val json = JSONObject()
                            // The player state is the payload's only field, under the key state.
                            JsonHelper.put(json, "state", state)
                            adSession.eventHolder.send("playerStateChange", json)
                        }
            } catch (ex: Exception) {
                logE("Error", ex)
            }
        } ?: logI("onImpressionNotifyStateChanged missing om tracker")
    }

    override fun notifyVolumeChanged(volume: Float) {
        session?.apply {
            try {
                // Like buffering, volume changes go through the events object rather than the
                // session's event holder.
                adEvents("signalMediaVolumeChange volume: $volume")
                        ?.run { volumeChange(volume) }
            } catch (ex: Exception) {
                logE("Error", ex)
            }
        } ?: logI("onImpressionNotifyVolumeChanged missing om tracker")
    }


    override fun notifyComplete() {
        session?.apply {
            try {
                adEvents("signalMediaComplete")
                        ?.run {
                            OmidChecks.checkCanSendEvent(adSession)
                            adSession.eventHolder.send("complete", null)
                        }

                // Marked complete even when the lookup returned null, but not when sending threw.
                completeSent = true
            } catch (ex: Exception) {
                logE("Error", ex)
            }
        } ?: logI("onImpressionNotifyVideoComplete missing om tracker")
    }


    override fun release() {
        // Only the viewability observer is torn down; the stored session and its flags are left as
        // they are.
        viewabilityObserver?.run {
            job?.cancel()
            job = null
            val observer = observerRef.get()
            // The listener is removed only from a live observer, while the reference and callback
            // are cleared either way.
            if (observer != null && observer.isAlive) {
                observer.removeOnPreDrawListener(preDrawListener)
            }
            observerRef.clear()
            callback = null
        }
        viewabilityObserver = null
    }
}
