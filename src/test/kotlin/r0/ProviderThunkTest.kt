/*
 * Checks that each call of a ProviderThunk asks its provider again.
 */
package r0

import org.junit.Assert.assertEquals
import org.junit.Test

class ProviderThunkTest {
    @Test
    fun eachCallAsksTheProviderAgain() {
        var calls = 0
        val thunk: () -> Any? = ProviderThunk { ++calls }
        assertEquals(listOf(1, 2, 3), List(3) { thunk() })
    }
}
