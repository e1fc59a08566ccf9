package com.melsatra.inskmp.foundation.disklrucache

/**
 * A map implementation that maintains entries in access order.
 *
 * This LRU (Least Recently Used) map automatically moves entries to the end of the iteration order
 * when they are accessed via get() or set() operations. The least recently used entry is always at
 * the beginning of the map's iteration order, making it easy to identify entries for eviction.
 *
 * Example:
 * ```
 * val map = LruMutableMap<String, Int>()
 * map["first"] = 1
 * map["second"] = 2
 * map["third"] = 3
 *
 * // Access moves entry to end (most recently used)
 * map["first"] // moves "first" to end
 *
 * // Iteration order: second, third, first
 * map.values // [2, 3, 1]
 * ```
 *
 * @param K The type of keys in the map
 * @param V The type of values in the map
 */
internal class LruMutableMap<K, V> {
    /**
     * Keeps insertion order only. Access order comes from removing and re-inserting keys by hand,
     * which leaves the least recently used entry at the head.
     */
    private val map = LinkedHashMap<K, V>()

    /**
     * The current number of entries in the map.
     */
    val size: Int get() = map.size

    /**
     * The values in the map, in access order (least recently used first).
     */
    val values: MutableCollection<V> get() = map.values

    /**
     * Returns the value for the specified key, moving it to the end of the access order.
     *
     * This operation makes the accessed entry the most recently used.
     *
     * @param key The key to look up
     * @return The value associated with the key, or null if not found
     */
    operator fun get(key: K): V? {
        // Removing and then putting again moves the key to the tail. A plain put on an existing
        // key keeps its old position.
        val value = map.remove(key) ?: return null
        map.put(key, value)
        return value
    }

    /**
     * Associates the specified key with the specified value in the map.
     *
     * This operation makes the new entry the most recently used.
     *
     * @param key The key to associate with the value
     * @param value The value to associate with the key
     */
    operator fun set(key: K, value: V) {
        // The remove is needed because overwriting a present key in LinkedHashMap does not move it
        // to the tail.
        map.remove(key)
        map[key] = value
    }

    /**
     * Removes the specified key from the map.
     *
     * @param key The key to remove
     * @return The value that was associated with the key, or null if not found
     */
    fun remove(key: K): V? = map.remove(key)

    /**
     * Returns the value for the specified key, or puts and returns a default value.
     *
     * If the key exists, the item is marked as recently accessed by removing and re-adding it to the underlying
     * map. If the key does not exist, the default value is computed, stored, and returned.
     *
     * @param key The key to look up
     * @param defaultValue The value to return if the key is not found
     * @return The value associated with the key, or the default value
     */
    fun getOrPut(key: K, defaultValue: () -> V): V {
        // get already moves an existing key to the tail. A new key is put at the tail, so either
        // way it ends up most recent.
        var value = get(key)
        // A stored null looks the same as a missing key, so defaultValue runs and replaces it.
        if (value == null) {
            value = defaultValue()
            map[key] = value
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
