/*
 * Sends one session's load and media events as JSON payloads. Each one goes through send, which
 * throws IllegalStateException from OmidChecks unless the session is started and not finished, so
 * OmAdSession.start() must come first.
 */
package r0

import org.json.JSONObject

/**
 * The events of a session: [kind] 0 its ad events (load), 1 its media events (the rest).
 */
internal class OmEvents(val adSession: OmAdSession, @Suppress("unused") kind: Int) {
    /**
     * JSONObject.put drops a null skipOffset, and STANDALONE is sent as "standalone".
     */
    fun load(properties: OmVastProperties) = send(
            "loaded",
            JSONObject()
                    .put("skippable", properties.skippable)
                    .put("skipOffset", properties.skipOffset)
                    .put("position", properties.position.name.lowercase()),
    )

    /**
     * Without arguments, start and finish report buffering, not playback.
     */
    fun start() = send("bufferStart", null)

    fun finish() = send("bufferFinish", null)

    fun start(duration: Float, volume: Float) =
            send("start", JSONObject().put("duration", duration).put("mediaPlayerVolume", volume))

    fun volumeChange(volume: Float) = send("volumeChange", JSONObject().put("mediaPlayerVolume", volume))

    private fun send(type: String, data: JSONObject?) {
        OmidChecks.checkCanSendEvent(adSession)
        adSession.eventHolder.send(type, data)
    }
}
