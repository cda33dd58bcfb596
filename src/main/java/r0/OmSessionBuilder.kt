/*
 * Builds the JSON configuration and context that open an OM session, and decides whether the
 * session gets media events. AdType.VIDEO gets creative type video, native-owned media events and
 * an OmEvents of kind 1. Every other type gets htmlDisplay, owner none and null.
 */
package r0

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the parts of an OM session for an ad.
 */
internal class OmSessionBuilder {
    class SessionParts {
        var adSession: OmAdSession? = null
        var adEvents: OmEvents? = null
        var mediaEvents: OmEvents? = null
    }

    fun sessionConfiguration(adType: AdType): JSONObject = JSONObject()
            .put("creativeType", if (adType == AdType.VIDEO) "video" else "htmlDisplay")
            .put("impressionOwner", "native")
            .put("mediaEventsOwner", if (adType == AdType.VIDEO) "native" else "none")

    fun sessionContext(
            partner: JSONObject,
            adType: AdType,
            adUnitInfo: AdUnitInfo,
            serviceVersion: String,
            verifications: List<VerificationScript>,
            verificationScripts: List<VerificationScript>,
            verificationEnabled: Boolean,
    ): JSONObject {
        // With verification off no scripts are sent. With it on, the ad's scripts come before the
        // configured ones, so [ad] and [config] give vendor keys ad, then config.
        val scripts = if (verificationEnabled) verifications + verificationScripts else emptyList()
        return JSONObject()
                .put("partner", partner)
                .put("adType", adType.name)
                .put("serviceVersion", serviceVersion)
                .put("verificationScripts", JSONArray(scripts.map {
                    // A null params leaves verificationParameters out, since JSONObject.put drops
                    // null values.
                    JSONObject().put("vendorKey", it.vendor).put("resourceUrl", it.url).put("verificationParameters", it.params)
                }))
    }

    fun mediaEvents(adType: AdType, session: OmAdSession): OmEvents? =
            if (adType == AdType.VIDEO) OmEvents(session, 1) else null
}
