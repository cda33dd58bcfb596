/*
 * Declares how playback reaches impression measurement: one call starts and loads a session with
 * the skip offset and verification scripts, and the rest report start, quartiles, buffering,
 * pauses, state, volume, completion and release.
 */
package r0

/**
 * Receives the ad's playback events for impression measurement.
 */
internal interface ImpressionTracker {
    fun startAndLoadSession(
            adType: AdType,
            adUnitInfo: AdUnitInfo,
            skipOffset: Int?,
            verifications: List<VerificationScript>,
    )

    fun notifyVideoStarted(duration: Float, volume: Float)
    fun notifyQuartile(quartile: VideoQuartile)
    fun notifyBuffering(buffering: Boolean)
    fun notifyResumed()
    fun notifyPaused()
    fun notifyStateChanged(state: PlayerState)
    fun notifyVolumeChanged(volume: Float)
    fun notifyComplete()
    fun release()
}
