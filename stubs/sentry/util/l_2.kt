// Stand-in for the Sentry SDK's platform check (io.sentry.util).
package io.sentry.util

object l_2 {
    /** True only when running on an Android device (ART reports the VM name Dalvik). */
    val a: Boolean = System.getProperty("java.vm.name") == "Dalvik"
}
