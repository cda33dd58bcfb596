package r0

import android.view.View
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * One measured ad. Events go to the OM measurement service, which is not on this machine: its
 * stand-in is the log, one line an event.
 */
internal class OmAdSession(private val configuration: JSONObject, private val context: JSONObject) {
    class EventHolder {
        var adEvents: OmEvents? = null

        fun send(type: String, data: JSONObject?) {
            logI("OM event $type ${data ?: "{}"}")
        }
    }

    val eventHolder = EventHolder()
    var adViewRef = WeakReference<View>(null)
    var isStarted = false
    var isFinished = false

    fun registerAdView(adUnitInfo: AdUnitInfo) {
        adViewRef = WeakReference(adUnitInfo.view)
    }

    fun start() {
        if (isStarted) return
        isStarted = true
        eventHolder.send("sessionStart", JSONObject().put("configuration", configuration).put("context", context))
    }

    fun finish() {
        if (isFinished) return
        isFinished = true
        if (isStarted) eventHolder.send("sessionFinish", null)
    }
}
