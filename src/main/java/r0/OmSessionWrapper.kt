package r0

/**
 * The tracker's current session with what it has sent of the playback.
 */
internal class OmSessionWrapper(val parts: OmSessionBuilder.SessionParts, val omEnabled: Boolean) {
    var firstQuartileSent = false
    var midpointSent = false
    var thirdQuartileSent = false
    var completeSent = false

    fun adEvents(message: String): OmEvents? {
        logI(message)
        return if (omEnabled) parts.mediaEvents else null
    }

    fun release() {
        parts.adSession?.finish()
    }
}
