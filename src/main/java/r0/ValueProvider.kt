package r0

/**
 * Answers a value each time it is asked; ProviderThunk adapts it to a function.
 */
fun interface ValueProvider {
    fun provide(): Any?
}
