package com.melsatra.inskmp.hybridcache.model

/**
 * Internal cache envelope that carries the cached value alongside its metadata.
 */
class KMPHybridCacheObject<T : Any>(
    val key: String,
    /** Namespace this object belongs to */
    val namespace: String,
    /** The cached value */
    val value: T,
    /** Byte size of the serialized form */
    val sizeBytes: Long = 0,
    /** Millisecond timestamp when this entry was first created */
    val createdAt: Long = currentTimeMillis(),
    /** Millisecond timestamp of the most recent access, updated by [touch] */
    var lastAccessedAt: Long = createdAt,
    /** Whether this entry has been persisted */
    var isPersisted: Boolean = false,
    /** Business key for indexed namespaces, null for plain namespaces. */
    val originalBusinessKey: Any? = null,
    /** Eviction priority of this entry. */
    var entryPriority: Int = 0,
) {
    /** Updates [lastAccessedAt] to the current time. */
    fun touch() {
        // Uses the same wall clock as createdAt, so after a clock change lastAccessedAt can be
        // earlier than createdAt.
        lastAccessedAt = currentTimeMillis()
    }
}

/**
 * Exposes the same clock that stamps createdAt and lastAccessedAt, so outside timestamps compare
 * directly.
 */
fun hybridCacheNowMillis(): Long = currentTimeMillis()
