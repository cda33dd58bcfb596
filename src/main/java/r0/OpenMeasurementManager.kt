package r0

import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * Open Measurement settings of an ad unit, as its configuration gives them.
 */
internal class OmConfig(val enabled: Boolean, val verificationScripts: List<VerificationScript>)

internal class AdUnit(val omConfig: OmConfig?)

/**
 * Activates the OM SDK and tells how sessions of the current ad unit are measured.
 */
internal class OpenMeasurementManager(val adUnitRef: AtomicReference<AdUnit?> = AtomicReference()) {
    fun prepare() {
        OmidChecks.sdkState.isActivated = true
    }

    fun serviceVersion(): String = OM_VERSION

    fun isOmEnabled(): Boolean = adUnitRef.get()?.omConfig?.enabled ?: false

    companion object {
        private const val OM_VERSION = "1.5.0"

        fun partner(): JSONObject = JSONObject().put("name", "r0").put("version", OM_VERSION)
    }
}
