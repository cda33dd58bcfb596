// Stand-in for Apache Tika's async pipes (org.apache.tika.pipes.async), whose published jar keeps this body private.
package org.apache.tika.pipes.async

import org.apache.tika.pipes.pipesiterator.TotalCounter

class AsyncProcessor {
    var totalCounter: TotalCounter? = null

    companion object {
        /** Keeps the counter and runs its total count. */
        fun a(processor: AsyncProcessor, counter: TotalCounter) {
            processor.totalCounter = counter
            counter.startTotalCount()
        }
    }
}
