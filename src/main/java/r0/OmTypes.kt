package r0

import android.view.View

internal enum class AdType { VIDEO, DISPLAY }

internal enum class VideoQuartile { FIRST, MIDDLE, THIRD }

internal enum class PlayerState { MINIMIZED, COLLAPSED, NORMAL, EXPANDED, FULLSCREEN }

internal enum class VastPosition { STANDALONE }

/**
 * The ad whose view the session measures.
 */
internal class AdUnitInfo(val view: View)

/**
 * A verification resource that comes with the ad.
 */
internal class VerificationScript(val vendor: String, val url: String, val params: String?)

internal class OmVastProperties(val skippable: Boolean, val skipOffset: Float?, val position: VastPosition)
