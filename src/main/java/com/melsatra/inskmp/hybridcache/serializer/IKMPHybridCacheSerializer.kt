package com.melsatra.inskmp.hybridcache.serializer

/** Contract for serializing cache values to bytes and back. */
public interface IKMPHybridCacheSerializer<T> {
    /**
     * Serializes [value] into a byte array.
     *
     * @param value The value to serialize.
     * @return Byte array representation of [value].
     */
    public fun serialize(value: T): ByteArray

    /**
     * Deserializes a byte array back into a cached value of type [T].
     *
     * @param bytes The byte array previously produced by [serialize].
     * @return Reconstructed value.
     */
    public fun deserialize(bytes: ByteArray): T
}
