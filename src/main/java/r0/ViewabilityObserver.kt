package r0

import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

/**
 * What a viewability observation holds on to, so that release() can let go of it.
 */
internal class ViewabilityObserver(
        var job: Job?,
        val observerRef: WeakReference<ViewTreeObserver>,
        val preDrawListener: ViewTreeObserver.OnPreDrawListener,
        var callback: (() -> Unit)?,
)
