package es.dratetor.tiivii.core.util

interface Cache<K, V> {
    operator fun get(key: K): V?
    /**
     * Returns the value previously stored under key, if any.
     */
    fun put(key: K, value: V): V?
    fun remove(key: K): V?
    fun exist(key: K): Boolean
    fun clear()
    val size: Int
}

/**
 * timestamp is the epoch millis at which data was stored.
 */
data class CacheEntry<V>(val data: V, val timestamp: Long)
