/*
 * Converts strings to UTF-8 bytes and back for cache storage.
 */
package com.melsatra.inskmp.hybridcache.serializer

/** UTF-8 serializer for [String] values. */
public class StringSerializer : IKMPHybridCacheSerializer<String> {
    override fun serialize(value: String): ByteArray = value.encodeToByteArray()
    /**
     * Malformed byte sequences decode to replacement characters instead of throwing.
     */
    override fun deserialize(bytes: ByteArray): String = bytes.decodeToString()
}
