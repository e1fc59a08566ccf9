package com.melsatra.inskmp.foundation.disklrucache

/**
 * Serialization strategy for cache values.
 */
interface Serializer<T> {
    /**
     * deserialize must accept what serialize produced. If it throws, get reports the error and
     * returns null.
     */
    fun serialize(value: T): ByteArray
    fun deserialize(bytes: ByteArray): T
}
