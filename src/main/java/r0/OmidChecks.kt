/*
 * Checks OM preconditions: notNull throws IllegalArgumentException on null, and sending an event
 * needs a started, unfinished session, else check throws IllegalStateException.
 */
package r0

/**
 * The OM SDK's preconditions.
 */
internal object OmidChecks {
    class SdkState {
        @Volatile
        var isActivated = false
    }

    val sdkState = SdkState()

    fun notNull(value: Any?, message: String) {
        if (value == null) throw IllegalArgumentException(message)
    }

    fun checkCanCreateEvents(session: OmAdSession) {
        check(!session.isFinished) { "AdSession is finished" }
    }

    fun checkCanSendEvent(session: OmAdSession) {
        // Finished is tested first, so its message wins.
        checkCanCreateEvents(session)
        check(session.isStarted) { "AdSession is not started" }
    }
}
