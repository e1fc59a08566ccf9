/*
 * Stores a ByteArray as one Base64 text value instead of an array of numbers. Both directions go
 * straight through kotlin.io.encoding.Base64 with its default alphabet, so whatever serialize
 * writes, deserialize reads back as the same bytes.
 */
package com.melsatra.inskmp.business.cache.serializer

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * ByteArray ↔ Base64 字符串序列化
 *
 * kotlin.io.encoding.Base64 用法:
 * - encode(ByteArray): String
 * - decode(String): ByteArray
 */
@OptIn(ExperimentalEncodingApi::class)
object ByteArrayBase64Serializer : KSerializer<ByteArray> {
    /**
     * Declaring a STRING primitive makes formats such as JSON write one quoted string rather than
     * a list of byte values.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ByteArrayBase64", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ByteArray) {
        encoder.encodeString(Base64.encode(value))
    }

    override fun deserialize(decoder: Decoder): ByteArray {
        // Text that is not valid Base64 makes Base64.decode throw, and deserialization fails.
        return Base64.decode(decoder.decodeString())
    }
}
