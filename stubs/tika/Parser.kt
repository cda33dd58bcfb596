// Stand-in for Apache Tika's external parser (org.apache.tika.parser.external), whose published jar keeps this body private.
package org.apache.tika.parser.external

import java.io.InputStream

object ExternalParser {
    /** Writes the input to the process's stdin, then closes it. */
    fun b(process: Process, input: InputStream) {
        process.outputStream.use { input.copyTo(it) }
    }
}
