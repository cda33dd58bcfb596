// Stand-in for the Sentry Android SDK's frame-metrics collector (io.sentry.android.core.internal.util).
package io.sentry.android.core.internal.util

import android.view.Choreographer

class m_2 {
    var k: Choreographer? = null
}
