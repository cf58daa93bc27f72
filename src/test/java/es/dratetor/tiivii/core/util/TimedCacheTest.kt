/*
 * Checks TimedCache with a one-second lifetime. load goes through get with a loader that counts
 * its runs in calls, so a test can tell a cache hit from a fresh load.
 */
package es.dratetor.tiivii.core.util

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TimedCacheTest {
    private val cache = TimedCache<String, Int>(expirationTimeSeconds = 1)
    private var calls = 0

    private fun load(key: String, value: Int, override: Boolean = false, renew: (Int) -> Boolean = { false }) = runBlocking {
        cache.get<String>(key, override, renew) { calls++; success(value) }
    }

    @Test
    fun servesFromCacheUntilOverriddenOrRenewed() {
        assertEquals(Success(1), load("a", 1))
        assertEquals(Success(1), load("a", 2))
        assertEquals(1, calls)
        assertEquals(Success(3), load("a", 3, override = true))
        // renew sees the cached 3 and returns true, so the loader runs again and 4 replaces it;
        // the first load and the override make up the other two calls.
        assertEquals(Success(4), load("a", 4, renew = { it == 3 }))
        assertEquals(3, calls)
    }

    @Test
    fun failedFallbackKeepsTheEarlierEntry() = runBlocking {
        load("a", 1)
        val failed = cache.get<String>("a", override = true) { failure("offline") }
        assertEquals(Failure("offline"), failed)
        assertEquals(1, cache["a"])
    }

    @Test
    fun entriesExpire() {
        cache.put("a", 1)
        // 1_100 ms outlasts the one-second lifetime: the entry then reads as null while exist
        // still reports the key.
        Thread.sleep(1_100)
        assertNull(cache["a"])
        assertTrue(cache.exist("a"))
    }
}
