/*
 * Adapts a ValueProvider to a no-argument function, calling provide on each invoke.
 */
package r0

class ProviderThunk(val provider: ValueProvider) : () -> Any? {
    override fun invoke(): Any? = provider.provide()
}
