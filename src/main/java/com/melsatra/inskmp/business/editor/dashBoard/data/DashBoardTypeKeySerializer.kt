/*
 * Turns a DashBoardType into one string of its three ints joined by commas, so it can be written
 * where a string key is needed, and parses that string back. Decoding gives the default object for
 * a malformed count of parts.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * 把DashBoardType通过channel,region,fileType序列化为字符串key
 */
object DashBoardTypeKeySerializer : KSerializer<DashBoardType> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("DashBoardTypeKey", PrimitiveKind.STRING)

    override fun serialize(
        encoder: Encoder,
        value: DashBoardType,
    ) {
        // Example: channel 3, region 1 and fileType 0 become "3,1,0".
        val str = "${value.channel},${value.region},${value.fileType}"
        encoder.encodeString(str)
    }

    override fun deserialize(decoder: Decoder): DashBoardType {
        val split = decoder.decodeString().split(",")
        // Only exactly three parts are parsed, and any other count returns DashBoardType(0, 0, 0).
        // A part that is not an integer makes toInt throw NumberFormatException.
        return if (split.size == 3) {
            DashBoardType(split[0].toInt(), split[1].toInt(), split[2].toInt())
        } else {
            DashBoardType()
        }
    }
}
