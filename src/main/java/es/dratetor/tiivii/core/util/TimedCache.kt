/*
 * Caches values per key with the time they were stored, read from an injected date service, and
 * treats entries older than the expiration window as absent. The suspending get returns a fresh
 * cached value or else calls a fallback and stores its value only when it succeeds. Reads and
 * writes of single entries synchronize on the instance.
 */
package es.dratetor.tiivii.core.util

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class TimedCache <K, V> (
    private val expirationTimeSeconds: Long = DEFAULT_EXPIRATION_TIME_SECONDS
) :
    Cache<K, V> {

    companion object {
        private const val DEFAULT_EXPIRATION_TIME_SECONDS: Long = 30 * 60
    }

    private val dateService: DateService by AndroidDi.diContainer.instance()

    private var map = mutableMapOf<K, CacheEntry<V>>()

    init {
        require(expirationTimeSeconds > 0) { "expirationTimeSeconds <= 0" }
    }

    @Synchronized
    override operator fun get(key: K): V? {
        return getIfNotExpired(key)
    }

    suspend fun <E> get(
        key: K,
        override: Boolean = false,
        renewPredicate: (V) -> Boolean = { false },
        fallback: suspend () -> Outcome<V, E>
    ): Outcome<V, E> {
        if (override) return executeFallback(key, fallback)
        val cached = getIfNotExpired(key) ?: return executeFallback(key, fallback)
        // A true renew predicate refetches even a fresh value.
        if (renewPredicate(cached)) return executeFallback(key, fallback)
        return success(cached)
    }

    private suspend fun <E> executeFallback(key: K, block: suspend () -> Outcome<V,E>): Outcome<V,E> {
        val outcome = block()
        // A failed outcome leaves any older entry in place.
        if (outcome is Success) put(key, outcome.value)
        return outcome
    }

    @Synchronized
    fun getIfNotExpired(key: K): V? {
        val entry = map[key]

        // With the default 1800 seconds the limit is 1,800,000 ms, so an entry exactly that old is
        // still returned.
        return if (entry == null || dateService.currentEpochMillis() - entry.timestamp > this.expirationTimeSeconds * 1000)
            null else entry.data
    }

    @Synchronized
    override fun put(key: K, value: V): V? {
        val entry = map.put(key, CacheEntry(
            value,
            dateService.currentEpochMillis()
        ))
        // Returns the replaced value even if it had expired.
        return entry?.data
    }

    @Synchronized
    override fun remove(key: K): V? {
        val entry = map.remove(key)
        return entry?.data
    }

    override fun exist(key: K): Boolean {
        // Ignores age, so this can be true while get returns null.
        return map.containsKey(key)
    }

    @Synchronized
    override fun clear() {
        map.clear()
    }

    override val size: Int
        get() = map.size
}
