package com.melsatra.inskmp.hybridcache.serializer

/** Identity serializer for raw byte payloads. */
public class ByteArraySerializer : IKMPHybridCacheSerializer<ByteArray> {
    /**
     * Returns the caller's array itself; later changes to it show up in the cached bytes.
     */
    override fun serialize(value: ByteArray): ByteArray = value
    override fun deserialize(bytes: ByteArray): ByteArray = bytes
}
