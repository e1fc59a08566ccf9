package com.melsatra.inskmp.hybridcache.disk

import com.melsatra.inskmp.foundation.disklrucache.Serializer

/**
 * Identity serializer for raw byte arrays -- no-op pass-through.
 *
 * Used with DiskLruCache to store namespaces as `DiskLruCache<ByteArray>`.
 */
internal object ByteArrayIdentitySerializer : Serializer<ByteArray> {
    /**
     * Returns the argument itself; no copy is made in either direction.
     */
    override fun serialize(value: ByteArray): ByteArray = value

    override fun deserialize(bytes: ByteArray): ByteArray = bytes
}
