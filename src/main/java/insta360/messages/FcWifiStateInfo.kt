/*
 * Holds one Wi-Fi signal level as a proto3 message and converts it to and from its wire bytes.
 * ADAPTER writes field 1 only when the level differs from the default LEVEL_1. It keeps any bytes
 * it does not recognise in unknownFields and writes them back out when encoding, so they survive a
 * round trip. Builder, newBuilder and copy all carry both the level and those unknown bytes, and
 * equals and hashCode compare both.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import okio.ByteString

/**
 * wifiLevel defaults to LEVEL_1, the enum's zero value, so a message holding LEVEL_1 encodes field
 * 1 as nothing at all.
 */
class FcWifiStateInfo(
    @field:WireField(
        tag = 1,
        adapter = "insta360.messages.FcWifiStateInfo\$FcWifiSignalLevel#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    @JvmField
    val wifiLevel: FcWifiSignalLevel = FcWifiSignalLevel.LEVEL_1,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<FcWifiStateInfo, FcWifiStateInfo.Builder>(ADAPTER, unknownFields) {

    /**
     * The unknown fields are copied as well, so an edited and rebuilt message still re-emits the
     * bytes it did not understand.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.wifiLevel = wifiLevel
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Two messages with the same level but different unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is FcWifiStateInfo) return false
        if (unknownFields != other.unknownFields) return false
        return wifiLevel == other.wifiLevel
    }

    override fun hashCode(): Int {
        // Cached in the base class; 0 means not yet computed.
        var result = super.hashCode
        if (result == 0) {
            // Should this sum itself come out as 0, it is simply recomputed on every call.
            result = unknownFields.hashCode() * 37 + wifiLevel.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "wifiLevel=$wifiLevel"
        return result.joinToString(prefix = "FcWifiStateInfo{", separator = ", ", postfix = "}")
    }

    fun copy(
        wifiLevel: FcWifiSignalLevel = this.wifiLevel,
        unknownFields: ByteString = this.unknownFields
    ): FcWifiStateInfo = FcWifiStateInfo(wifiLevel, unknownFields)

    class Builder : Message.Builder<FcWifiStateInfo, Builder>() {
        @JvmField
        var wifiLevel: FcWifiSignalLevel = FcWifiSignalLevel.LEVEL_1

        fun wifiLevel(wifiLevel: FcWifiSignalLevel): Builder {
            this.wifiLevel = wifiLevel
            return this
        }

        // buildUnknownFields gathers whatever was added through addUnknownFields, for example by
        // newBuilder.
        override fun build(): FcWifiStateInfo = FcWifiStateInfo(
            wifiLevel = wifiLevel,
            unknownFields = buildUnknownFields()
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<FcWifiStateInfo> = object : ProtoAdapter<FcWifiStateInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            FcWifiStateInfo::class,
            "type.googleapis.com/insta360.messages.FcWifiStateInfo",
            Syntax.PROTO_3,
            null,
            "commands/wt_stats.proto"
        ) {
            // For example, LEVEL_3 (value 2) adds one tag byte and one varint byte, 2 in all,
            // while LEVEL_1 adds nothing beyond the unknown bytes.
            override fun encodedSize(`value`: FcWifiStateInfo): Int {
                var size = value.unknownFields.size
                if (value.wifiLevel != FcWifiSignalLevel.LEVEL_1) {
                    size += FcWifiSignalLevel.ADAPTER.encodedSizeWithTag(1, value.wifiLevel)
                }
                return size
            }

            // The forward writer emits field 1 first and the unknown bytes after it.
            override fun encode(writer: ProtoWriter, `value`: FcWifiStateInfo) {
                if (value.wifiLevel != FcWifiSignalLevel.LEVEL_1) {
                    FcWifiSignalLevel.ADAPTER.encodeWithTag(writer, 1, value.wifiLevel)
                }
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so writing the unknown bytes first
            // here puts them last in the output, in the same order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: FcWifiStateInfo) {
                writer.writeBytes(value.unknownFields)
                if (value.wifiLevel != FcWifiSignalLevel.LEVEL_1) {
                    FcWifiSignalLevel.ADAPTER.encodeWithTag(writer, 1, value.wifiLevel)
                }
            }

            // The loop reads tags until nextTag returns -1 at the end of the message; a repeated
            // tag 1 overwrites the earlier value, so the last one wins.
            override fun decode(reader: ProtoReader): FcWifiStateInfo {
                var wifiLevel: FcWifiSignalLevel = FcWifiSignalLevel.LEVEL_1
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        // An unrecognised level, such as 7, leaves wifiLevel at LEVEL_1 and stores
                        // 7 as an unknown varint under tag 1, so encoding writes it back out
                        // unchanged.
                        1 -> try {
                            wifiLevel = FcWifiSignalLevel.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            // Keep unrecognised enum values as unknown fields.
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return FcWifiStateInfo(
                    wifiLevel = wifiLevel,
                    unknownFields = unknownFields
                )
            }

            // Redaction keeps the level and drops only the unknown bytes.
            override fun redact(`value`: FcWifiStateInfo): FcWifiStateInfo = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        /**
         * Builds a message from a lambda that sets Builder fields; any field not set keeps the
         * Builder default, LEVEL_1.
         */
        fun build(body: Builder.() -> Unit): FcWifiStateInfo {
            val builder = Builder()
            builder.body()
            return builder.build()
        }
    }

    /**
     * Levels run from 0 to 3 on the wire; fromValue returns null for any other number, which the
     * adapter reports as an EnumConstantNotFoundException.
     */
    enum class FcWifiSignalLevel(
        override val value: Int
    ) : WireEnum {
        LEVEL_1(0),

        LEVEL_2(1),

        LEVEL_3(2),

        LEVEL_4(3);

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<FcWifiSignalLevel> = object : EnumAdapter<FcWifiSignalLevel>(
                FcWifiSignalLevel::class,
                Syntax.PROTO_3,
                LEVEL_1
            ) {
                protected override fun fromValue(`value`: Int): FcWifiSignalLevel? = FcWifiSignalLevel.fromValue(value)
            }

            @JvmStatic
            fun fromValue(`value`: Int): FcWifiSignalLevel? = when (value) {
                0 -> LEVEL_1
                1 -> LEVEL_2
                2 -> LEVEL_3
                3 -> LEVEL_4
                else -> null
            }
        }
    }
}
