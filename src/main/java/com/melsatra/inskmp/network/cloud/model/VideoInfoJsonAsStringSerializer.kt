/*
 * Reads a JSON value of any shape as its raw JSON text in a nullable String, and writes such a
 * String back out as one plain JSON string value.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

internal object VideoInfoJsonAsStringSerializer : KSerializer<String?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "VideoInfoJsonAsString",
        PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: String?) {
        // The held text is written as a string literal, not re-parsed, so text read in as {"w":1}
        // is written out as the string "{\"w\":1}".
        if (value == null) encoder.encodeNull() else encoder.encodeString(value)
    }

    override fun deserialize(decoder: Decoder): String? {
        // Outside a JSON format there is no element tree to read, so this returns null instead of
        // throwing.
        val jsonDecoder = decoder as? JsonDecoder ?: return null
        // toString gives compact JSON text; a JSON string "a" keeps its quotes.
        return jsonDecoder.decodeJsonElement().toString()
    }
}
