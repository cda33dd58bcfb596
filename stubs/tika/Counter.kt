// Stand-in for Apache Tika's total counter (org.apache.tika.pipes.pipesiterator).
package org.apache.tika.pipes.pipesiterator

import java.io.File

/** Counts the items to process: the files under [root]. */
class TotalCounter(private val root: File) {
    var totalCount = -1L

    fun startTotalCount() {
        totalCount = root.walk().count { it.isFile }.toLong()
    }
}
