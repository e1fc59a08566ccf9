/*
 * Defines a protobuf message on the Wire runtime that carries two optional sets of exposure
 * settings, one for video and one for still capture. Each set holds a numeric ISO and a
 * shutter-speed enum. Each message class pairs an immutable value with a mutable Builder and a
 * companion ProtoAdapter: newBuilder and copy carry values out, while build and the adapter's
 * decode carry them back in. Decoding fills local defaults, overwrites them tag by tag, and hands
 * the bytes of unread tags to unknownFields so that they are written back on re-encoding. Fields
 * that hold their proto3 default are never written, so an absent field and a default field read
 * back the same.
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
import kotlin.jvm.JvmStatic

/**
 * Top-level message whose two fields are null when the tag was not on the wire; null is exactly
 * what the encoder skips. unknownFields keeps the bytes of tags this class does not read, and
 * ADAPTER is handed to Message so the base class encodes through the adapter below.
 */
class imageUpdate(
    @field:WireField(
        tag = 1,
        adapter = "insta360.messages.imageUpdate${'$'}ExposureParameter#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "autoModeVideoParam",
        schemaIndex = 0,
    )
    @JvmField
    val auto_mode_video_param: ExposureParameter? = null,
    @field:WireField(
        tag = 2,
        adapter = "insta360.messages.imageUpdate${'$'}ExposureParameter#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "autoModeStillParam",
        schemaIndex = 1,
    )
    @JvmField
    val auto_mode_still_param: ExposureParameter? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<imageUpdate, imageUpdate.Builder>(ADAPTER, unknownFields) {
    /**
     * Copies each field and the unknown bytes into a fresh Builder, so building it unchanged gives
     * a message equal to this one. The nested ExposureParameter references are shared, not copied.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.auto_mode_video_param = auto_mode_video_param
        builder.auto_mode_still_param = auto_mode_still_param
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Unknown bytes are compared first, so two messages with the same known fields but different
     * unread tags are unequal. Nested parameters compare through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is imageUpdate) return false
        if (unknownFields != other.unknownFields) return false
        if (auto_mode_video_param != other.auto_mode_video_param) return false
        if (auto_mode_still_param != other.auto_mode_still_param) return false
        return true
    }

    /**
     * Caches the result in the base class's hashCode slot, where 0 means not yet computed; a hash
     * that happens to come out as 0 is recomputed on every call. Null fields add 0, so with
     * unknown-bytes hash h and only the still parameter present with hash s, the result is
     * (h*37+0)*37+s.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (auto_mode_video_param?.hashCode() ?: 0)
            result = result * 37 + (auto_mode_still_param?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Only non-null fields are listed, so a message with neither parameter prints imageUpdate{}.
     * Unknown bytes are never shown.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (auto_mode_video_param != null) result += "auto_mode_video_param=$auto_mode_video_param"
        if (auto_mode_still_param != null) result += "auto_mode_still_param=$auto_mode_still_param"
        return result.joinToString(prefix = "imageUpdate{", separator = ", ", postfix = "}")
    }

    /**
     * Omitted arguments keep the current values, including unknownFields. ADAPTER.redact relies on
     * this to swap in empty unknown bytes while replacing both parameters.
     */
    fun copy(
        auto_mode_video_param: ExposureParameter? = this.auto_mode_video_param,
        auto_mode_still_param: ExposureParameter? = this.auto_mode_still_param,
        unknownFields: ByteString = this.unknownFields,
    ): imageUpdate = imageUpdate(auto_mode_video_param, auto_mode_still_param, unknownFields)

    /**
     * Wire values for the shutter-speed field: value is the number sent, and SPEED_AUTO at 0 is
     * the proto3 default that encoders skip. A new constant needs a matching branch in fromValue,
     * or its number will decode as unknown.
     */
    enum class ShutterSpeed(override val `value`: Int) : WireEnum {
        SPEED_AUTO(0),
        SPEED_120(1),
        SPEED_100(2),
        SPEED_80(3),
        SPEED_60(4),
        SPEED_50(5),
        SPEED_40(6),
        SPEED_30(7),
        SPEED_25(8),
        SPEED_20(9),
        SPEED_15(10),
        SPEED_13(11),
        SPEED_10(12),
        SPEED_9(13),
        SPEED_8(14),
        SPEED_7(15),
        SPEED_6(16),
        SPEED_5(17),
        SPEED_4(18),
        SPEED_3P2(19),
        SPEED_3(20),
        SPEED_2P5(21),
        SPEED_2(22),
        SPEED_1P6(23),
        SPEED_1P3(24),
        SPEED_1(25),
        SPEED_1D1P25(26),
        SPEED_1D1P67(27),
        SPEED_1D2(28),
        SPEED_1D2P5(29),
        SPEED_1D3(30),
        SPEED_1D4(31),
        SPEED_1D5(32),
        SPEED_1D6P25(33),
        SPEED_1D8P(34),
        SPEED_1D10(35),
        SPEED_1D12P5(36),
        SPEED_1D15(37),
        SPEED_1D20(38),
        SPEED_1D25(39),
        SPEED_1D30(40),
        SPEED_1D40(41),
        SPEED_1D50(42),
        SPEED_1D60(43),
        SPEED_1D80(44),
        SPEED_1D100(45),
        SPEED_1D120(46),
        SPEED_1D160(47),
        SPEED_1D200(48),
        SPEED_1D240(49),
        SPEED_1D320(50),
        SPEED_1D400(51),
        SPEED_1D500(52),
        SPEED_1D640(53),
        SPEED_1D800(54),
        SPEED_1D1000(55),
        SPEED_1D1250(56),
        SPEED_1D1600(57),
        SPEED_1D2000(58),
        SPEED_1D2500(59),
        SPEED_1D3200(60),
        SPEED_1D4000(61),
        SPEED_1D5000(62),
        SPEED_1D6400(63),
        SPEED_1D8000(64),
        SPEED_1D24(65),
        SPEED_NUM(66),
        ;

        companion object {
            /**
             * Reads and writes the enum as a varint, with SPEED_AUTO given as the proto3 identity
             * value. When fromValue returns null, decoding throws EnumConstantNotFoundException,
             * which ExposureParameter's decoder catches.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<ShutterSpeed> = object : EnumAdapter<ShutterSpeed>(
                ShutterSpeed::class,
                Syntax.PROTO_3,
                SPEED_AUTO
            ) {
                // Delegates to the companion lookup so the adapter and direct callers share one
                // table.
                override fun fromValue(`value`: Int): ShutterSpeed? = ShutterSpeed.fromValue(value)
            }

            /**
             * Explicit table from wire number to constant. Any number outside 0 to 66, negatives
             * included, returns null instead of throwing. For example, 4 gives SPEED_60 and 67
             * gives null.
             */
            @JvmStatic
            fun fromValue(`value`: Int): ShutterSpeed? = when (value) {
                0 -> SPEED_AUTO
                1 -> SPEED_120
                2 -> SPEED_100
                3 -> SPEED_80
                4 -> SPEED_60
                5 -> SPEED_50
                6 -> SPEED_40
                7 -> SPEED_30
                8 -> SPEED_25
                9 -> SPEED_20
                10 -> SPEED_15
                11 -> SPEED_13
                12 -> SPEED_10
                13 -> SPEED_9
                14 -> SPEED_8
                15 -> SPEED_7
                16 -> SPEED_6
                17 -> SPEED_5
                18 -> SPEED_4
                19 -> SPEED_3P2
                20 -> SPEED_3
                21 -> SPEED_2P5
                22 -> SPEED_2
                23 -> SPEED_1P6
                24 -> SPEED_1P3
                25 -> SPEED_1
                26 -> SPEED_1D1P25
                27 -> SPEED_1D1P67
                28 -> SPEED_1D2
                29 -> SPEED_1D2P5
                30 -> SPEED_1D3
                31 -> SPEED_1D4
                32 -> SPEED_1D5
                33 -> SPEED_1D6P25
                34 -> SPEED_1D8P
                35 -> SPEED_1D10
                36 -> SPEED_1D12P5
                37 -> SPEED_1D15
                38 -> SPEED_1D20
                39 -> SPEED_1D25
                40 -> SPEED_1D30
                41 -> SPEED_1D40
                42 -> SPEED_1D50
                43 -> SPEED_1D60
                44 -> SPEED_1D80
                45 -> SPEED_1D100
                46 -> SPEED_1D120
                47 -> SPEED_1D160
                48 -> SPEED_1D200
                49 -> SPEED_1D240
                50 -> SPEED_1D320
                51 -> SPEED_1D400
                52 -> SPEED_1D500
                53 -> SPEED_1D640
                54 -> SPEED_1D800
                55 -> SPEED_1D1000
                56 -> SPEED_1D1250
                57 -> SPEED_1D1600
                58 -> SPEED_1D2000
                59 -> SPEED_1D2500
                60 -> SPEED_1D3200
                61 -> SPEED_1D4000
                62 -> SPEED_1D5000
                63 -> SPEED_1D6400
                64 -> SPEED_1D8000
                65 -> SPEED_1D24
                66 -> SPEED_NUM
                else -> null
            }
        }
    }

    /**
     * Mutable counterpart used by newBuilder and the companion build function. Fields are public
     * for direct assignment, and the fluent setters return the same builder.
     */
    class Builder : Message.Builder<imageUpdate, Builder>() {
        @JvmField
        var auto_mode_video_param: ExposureParameter? = null

        @JvmField
        var auto_mode_still_param: ExposureParameter? = null

        fun auto_mode_video_param(auto_mode_video_param: ExposureParameter?): Builder = apply {
            this.auto_mode_video_param = auto_mode_video_param
        }

        fun auto_mode_still_param(auto_mode_still_param: ExposureParameter?): Builder = apply {
            this.auto_mode_still_param = auto_mode_still_param
        }

        /**
         * Creates a new immutable message from the current field values. buildUnknownFields
         * gathers bytes added through addUnknownFields, so unknown tags copied in by newBuilder
         * carry over.
         */
        override fun build(): imageUpdate = imageUpdate(
            auto_mode_video_param = auto_mode_video_param,
            auto_mode_still_param = auto_mode_still_param,
            unknownFields = buildUnknownFields(),
        )
    }

    /**
     * Nested message whose fields are not nullable, so 0 and SPEED_AUTO stand for both an absent
     * value and an explicit default. iso is a Kotlin Int passed through the UINT32 adapter.
     */
    class ExposureParameter(
        @field:WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 0,
        )
        @JvmField
        val iso: Int = 0,
        @field:WireField(
            tag = 2,
            adapter = "insta360.messages.imageUpdate${'$'}ShutterSpeed#ADAPTER",
            label = WireField.Label.OMIT_IDENTITY,
            jsonName = "shutterSpeed",
            schemaIndex = 1,
        )
        @JvmField
        val shutter_speed: ShutterSpeed = ShutterSpeed.SPEED_AUTO,
        unknownFields: ByteString = ByteString.EMPTY,
    ) : Message<ExposureParameter, ExposureParameter.Builder>(ADAPTER, unknownFields) {
        /**
         * Same hand-off as the outer newBuilder: field values and unknown bytes move into a fresh
         * builder.
         */
        override fun newBuilder(): Builder {
            val builder = Builder()
            builder.iso = iso
            builder.shutter_speed = shutter_speed
            builder.addUnknownFields(unknownFields)
            return builder
        }

        /**
         * Unknown bytes count toward equality, so the same iso and shutter speed with different
         * unread tags compare unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is ExposureParameter) return false
            if (unknownFields != other.unknownFields) return false
            if (iso != other.iso) return false
            return shutter_speed == other.shutter_speed
        }

        /**
         * Uses the same caching scheme as the outer message. iso contributes its own value, since
         * an Int's hash is the number itself. shutter_speed contributes the enum's identity hash,
         * which can differ between JVM runs, so this hash should not be stored or compared across
         * processes.
         */
        override fun hashCode(): Int {
            var result = super.hashCode
            if (result == 0) {
                result = unknownFields.hashCode()
                result = result * 37 + iso.hashCode()
                result = result * 37 + shutter_speed.hashCode()
                super.hashCode = result
            }
            return result
        }

        /**
         * Unlike the outer message, both fields are always printed, defaults included, for example
         * ExposureParameter{iso=0, shutter_speed=SPEED_AUTO}.
         */
        override fun toString(): String {
            val result = mutableListOf<String>()
            result += "iso=$iso"
            result += "shutter_speed=$shutter_speed"
            return result.joinToString(prefix = "ExposureParameter{", separator = ", ", postfix = "}")
        }

        /**
         * Defaults keep current values; redact passes only an empty unknownFields.
         */
        fun copy(
            iso: Int = this.iso,
            shutter_speed: ShutterSpeed = this.shutter_speed,
            unknownFields: ByteString = this.unknownFields,
        ): ExposureParameter = ExposureParameter(iso, shutter_speed, unknownFields)

        /**
         * Starts from the same defaults as the constructor, so building an untouched builder gives
         * a message that encodes to zero bytes.
         */
        class Builder : Message.Builder<ExposureParameter, Builder>() {
            @JvmField
            var iso: Int = 0

            @JvmField
            var shutter_speed: ShutterSpeed = ShutterSpeed.SPEED_AUTO

            fun iso(iso: Int): Builder = apply { this.iso = iso }

            fun shutter_speed(shutter_speed: ShutterSpeed): Builder = apply {
                this.shutter_speed = shutter_speed
            }

            // buildUnknownFields supplies any bytes added to this builder, including those copied
            // by newBuilder.
            override fun build(): ExposureParameter = ExposureParameter(
                iso = iso,
                shutter_speed = shutter_speed,
                unknownFields = buildUnknownFields(),
            )
        }

        companion object {
            /**
             * Length-delimited adapter used wherever an ExposureParameter is nested in
             * imageUpdate. Its size and encode methods must skip the same fields, because
             * encodedSize produces the length prefix written before the field bytes.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<ExposureParameter> = object : ProtoAdapter<ExposureParameter>(
                FieldEncoding.LENGTH_DELIMITED,
                ExposureParameter::class,
                "type.googleapis.com/insta360.messages.imageUpdate.ExposureParameter",
                Syntax.PROTO_3,
                null,
                "notifications/imageInfoUpdate.proto"
            ) {
                // Counts key and value bytes only for non-default fields, plus the raw unknown
                // bytes. For iso 100 and SPEED_60 (wire value 4), each field takes one key byte
                // and one varint byte, so the total is 4 with no unknown bytes.
                override fun encodedSize(`value`: ExposureParameter): Int {
                    var size = value.unknownFields.size
                    if (value.iso != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.iso)
                    if (value.shutter_speed != ShutterSpeed.SPEED_AUTO) size +=
                            ShutterSpeed.ADAPTER.encodedSizeWithTag(2, value.shutter_speed)
                    return size
                }

                // Forward writer: fields go out in tag order with unknown bytes last, using the
                // same skip checks as encodedSize.
                override fun encode(writer: ProtoWriter, `value`: ExposureParameter) {
                    if (value.iso != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.iso)
                    if (value.shutter_speed != ShutterSpeed.SPEED_AUTO)
                            ShutterSpeed.ADAPTER.encodeWithTag(writer, 2, value.shutter_speed)
                    writer.writeBytes(value.unknownFields)
                }

                // The reverse writer fills its buffer from the end, so the steps run in the
                // opposite order: unknown bytes, then tag 2, then tag 1. This yields the same byte
                // order as the forward encoder.
                override fun encode(writer: ReverseProtoWriter, `value`: ExposureParameter) {
                    writer.writeBytes(value.unknownFields)
                    if (value.shutter_speed != ShutterSpeed.SPEED_AUTO)
                            ShutterSpeed.ADAPTER.encodeWithTag(writer, 2, value.shutter_speed)
                    if (value.iso != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.iso)
                }

                // Starts from the proto3 defaults, so a missing tag leaves 0 or SPEED_AUTO.
                // forEachTag visits every tag and returns the bytes of those read as unknown. If a
                // tag appears twice, the later value overwrites the earlier one.
                override fun decode(reader: ProtoReader): ExposureParameter {
                    var iso: Int = 0
                    var shutter_speed: ShutterSpeed = ShutterSpeed.SPEED_AUTO
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> iso = ProtoAdapter.UINT32.decode(reader)
                            // If the number is one fromValue rejects, say 70, shutter_speed keeps
                            // its previous value and 70 is stored as a varint unknown field under
                            // tag 2, so re-encoding writes it back.
                            2 -> try {
                                shutter_speed = ShutterSpeed.ADAPTER.decode(reader)
                            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                                // Unrecognized enum values are kept as unknown fields
                                reader.addUnknownField(
                                    tag = tag,
                                    fieldEncoding = FieldEncoding.VARINT,
                                    `value` = e.`value`.toLong()
                                )
                            }
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return ExposureParameter(
                        iso = iso,
                        shutter_speed = shutter_speed,
                        unknownFields = unknownFields
                    )
                }

                // No field here is marked as redacted, so redaction only drops the unknown bytes.
                override fun redact(`value`: ExposureParameter): ExposureParameter =
                    value.copy(unknownFields = ByteString.EMPTY)
            }

            private const val serialVersionUID: Long = 0L

            /**
             * Builder block form: ExposureParameter.build { iso = 100 } applies the block to a
             * fresh builder and builds once.
             */
            inline fun build(body: Builder.() -> Unit): ExposureParameter = Builder().apply(body).build()
        }
    }

    companion object {
        /**
         * Passes null as the identity value, since a message type has none. Nested parameters
         * travel as length-delimited fields 1 and 2.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<imageUpdate> = object : ProtoAdapter<imageUpdate>(
            FieldEncoding.LENGTH_DELIMITED,
            imageUpdate::class,
            "type.googleapis.com/insta360.messages.imageUpdate",
            Syntax.PROTO_3,
            null,
            "notifications/imageInfoUpdate.proto"
        ) {
            // Each present nested message costs a key byte, a length prefix and its own size, so a
            // video parameter of size 4 adds 1+1+4=6 bytes. A present but all-default parameter
            // still adds 2 bytes, because only null is skipped here.
            override fun encodedSize(`value`: imageUpdate): Int {
                var size = value.unknownFields.size
                if (value.auto_mode_video_param != null) size +=
                        ExposureParameter.ADAPTER.encodedSizeWithTag(1, value.auto_mode_video_param)
                if (value.auto_mode_still_param != null) size +=
                        ExposureParameter.ADAPTER.encodedSizeWithTag(2, value.auto_mode_still_param)
                return size
            }

            // Forward order is tag 1, tag 2, then unknown bytes; each nested value is
            // length-prefixed by encodeWithTag.
            override fun encode(writer: ProtoWriter, `value`: imageUpdate) {
                if (value.auto_mode_video_param != null) ExposureParameter.ADAPTER.encodeWithTag(writer,
                        1, value.auto_mode_video_param)
                if (value.auto_mode_still_param != null) ExposureParameter.ADAPTER.encodeWithTag(writer,
                        2, value.auto_mode_still_param)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse writer, so unknown bytes and tag 2 are written before tag 1, which leaves
            // the final bytes in the same order as the forward encoder.
            override fun encode(writer: ReverseProtoWriter, `value`: imageUpdate) {
                writer.writeBytes(value.unknownFields)
                if (value.auto_mode_still_param != null) ExposureParameter.ADAPTER.encodeWithTag(writer,
                        2, value.auto_mode_still_param)
                if (value.auto_mode_video_param != null) ExposureParameter.ADAPTER.encodeWithTag(writer,
                        1, value.auto_mode_video_param)
            }

            // Absent tags leave both parameters null. A repeated tag 1 or 2 replaces the earlier
            // nested message with the later one instead of combining their fields.
            override fun decode(reader: ProtoReader): imageUpdate {
                var auto_mode_video_param: ExposureParameter? = null
                var auto_mode_still_param: ExposureParameter? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> auto_mode_video_param = ExposureParameter.ADAPTER.decode(reader)
                        2 -> auto_mode_still_param = ExposureParameter.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return imageUpdate(
                    auto_mode_video_param = auto_mode_video_param,
                    auto_mode_still_param = auto_mode_still_param,
                    unknownFields = unknownFields
                )
            }

            // Redacts each nested parameter through its own adapter and drops the outer unknown
            // bytes. A null parameter stays null.
            override fun redact(`value`: imageUpdate): imageUpdate = value.copy(
                auto_mode_video_param = value.auto_mode_video_param?.let(ExposureParameter.ADAPTER::redact),
                auto_mode_still_param = value.auto_mode_still_param?.let(ExposureParameter.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        /**
         * Builder block form for the outer message, for example imageUpdate.build {
         * auto_mode_still_param = p }.
         */
        inline fun build(body: Builder.() -> Unit): imageUpdate = Builder().apply(body).build()
    }
}
