// Stand-in for Apache Tika's embedder (org.apache.tika.embedder), whose published jar keeps this body private.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

object ExternalEmbedder {
    /** Copies the input into the output, then closes both. */
    fun a(input: InputStream, output: OutputStream) {
        input.use { output.use { input.copyTo(output) } }
    }
}
