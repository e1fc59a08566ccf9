/*
 * Holds one button state as a Wire proto3 message and converts it to and from protobuf bytes.
 * ADAPTER writes field 1 as a varint enum only when the state differs from BUTTON_UNKNOWN. It
 * passes any unknownFields bytes through, so data it does not recognise survives a decode and
 * re-encode. newBuilder and Builder.build move the state and unknown fields between the message
 * and a mutable builder, while copy and redact create new instances.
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
 * state is a public var, so it can change after construction. equals and hashCode read its current
 * value on each call.
 */
class ButtonStatus(
    @field:WireField(
        tag = 1,
        adapter = "insta360.messages.ButtonStatus${'$'}ButtonState#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    @JvmField
    var state: ButtonState = ButtonState.BUTTON_UNKNOWN,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ButtonStatus, ButtonStatus.Builder>(ADAPTER, unknownFields) {
    /**
     * ButtonState maps button states to wire codes 0 through 15. BUTTON_UNKNOWN (0) is the
     * default, which the encoder omits.
     */
    enum class ButtonState(
        override val value: Int,
    ) : WireEnum {
        BUTTON_UNKNOWN(0),
        BUTTON_POWER_DONW(1),
        BUTTON_SHOOT_DONW(2),
        BUTTON_BOTH_DONW(3),
        BUTTON_NONE_DONW(4),
        BUTTON_POWER_PRESS_1S(5),
        BUTTON_POWER_PRESS_2S(6),
        BUTTON_POWER_DOUBLE_CLICK(7),
        BUTTON_SHOOT_PRESS_1S(8),
        BUTTON_SHOOT_DOUBLE_CLICK(9),
        BUTTON_MODESW_DONW(10),
        BUTTON_MODESW_PRESS_1S(11),
        BUTTON_MODESW_DOUBLE_CLICK(12),
        BUTTON_USRCSTM_DONW(13),
        BUTTON_USRCSTM_PRESS_1S(14),
        BUTTON_USRCSTM_DOUBLE_CLICK(15),
        ;

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<ButtonState> = object : EnumAdapter<ButtonState>(
                ButtonState::class,
                Syntax.PROTO_3,
                BUTTON_UNKNOWN
            ) {
                override fun fromValue(`value`: Int): ButtonState? = ButtonState.fromValue(value)
            }

            @JvmStatic
            fun fromValue(`value`: Int): ButtonState? = when (value) {
                0 -> BUTTON_UNKNOWN
                1 -> BUTTON_POWER_DONW
                2 -> BUTTON_SHOOT_DONW
                3 -> BUTTON_BOTH_DONW
                4 -> BUTTON_NONE_DONW
                5 -> BUTTON_POWER_PRESS_1S
                6 -> BUTTON_POWER_PRESS_2S
                7 -> BUTTON_POWER_DOUBLE_CLICK
                8 -> BUTTON_SHOOT_PRESS_1S
                9 -> BUTTON_SHOOT_DOUBLE_CLICK
                10 -> BUTTON_MODESW_DONW
                11 -> BUTTON_MODESW_PRESS_1S
                12 -> BUTTON_MODESW_DOUBLE_CLICK
                13 -> BUTTON_USRCSTM_DONW
                14 -> BUTTON_USRCSTM_PRESS_1S
                15 -> BUTTON_USRCSTM_DOUBLE_CLICK
                else -> null
            }
        }
    }

    /**
     * Copying the unknown fields into the builder means a message rebuilt from it still writes
     * them out.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.state = state
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Unknown fields take part in equality, so two messages with the same state but different
     * unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ButtonStatus) return false
        if (unknownFields != other.unknownFields) return false
        if (state != other.state) return false
        return true
    }

    override fun hashCode(): Int {
        // state can be reassigned, so the hash is computed on every call.
        var result = unknownFields.hashCode()
        result = result * 37 + state.hashCode()
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """state=$state"""
        return result.joinToString(prefix = "ButtonStatus{", separator = ", ", postfix = "}")
    }

    /**
     * copy keeps the unknown fields by default. redact overrides them with an empty ByteString.
     */
    fun copy(state: ButtonState = this.state, unknownFields: ByteString = this.unknownFields): ButtonStatus =
        ButtonStatus(state, unknownFields)

    class Builder : Message.Builder<ButtonStatus, Builder>() {
        @JvmField
        var state: ButtonState = ButtonState.BUTTON_UNKNOWN

        fun state(state: ButtonState): Builder {
            this.state = state
            return this
        }

        // buildUnknownFields gathers any bytes added to the builder, including those added by
        // newBuilder.
        override fun build(): ButtonStatus = ButtonStatus(state,
                buildUnknownFields())
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<ButtonStatus> = object : ProtoAdapter<ButtonStatus>(
            FieldEncoding.LENGTH_DELIMITED, 
            ButtonStatus::class, 
            "type.googleapis.com/insta360.messages.ButtonStatus", 
            Syntax.PROTO_3, 
            null, 
            "commands/get_current_button_status.proto"
        ) {
            // The size is the unknown bytes plus the tagged field when it is present. For example,
            // state BUTTON_POWER_DONW (1) with no unknown fields gives one key byte plus one
            // varint byte, which is 2.
            override fun encodedSize(`value`: ButtonStatus): Int {
                var size = value.unknownFields.size
                if (value.state != ButtonState.BUTTON_UNKNOWN) size += ButtonState.ADAPTER.encodedSizeWithTag(1, value.state)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: ButtonStatus) {
                // Skipping BUTTON_UNKNOWN keeps the proto3 rule that a default value is not
                // written.
                if (value.state != ButtonState.BUTTON_UNKNOWN) ButtonState.ADAPTER.encodeWithTag(writer, 1, value.state)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its output from back to front. Writing the unknown bytes
            // first therefore places them after field 1, which matches the forward encode order.
            override fun encode(writer: ReverseProtoWriter, `value`: ButtonStatus) {
                writer.writeBytes(value.unknownFields)
                if (value.state != ButtonState.BUTTON_UNKNOWN) ButtonState.ADAPTER.encodeWithTag(writer, 1, value.state)
            }

            override fun decode(reader: ProtoReader): ButtonStatus {
                var state: ButtonState = ButtonState.BUTTON_UNKNOWN
                // forEachTag reads every field until the message ends and returns the unknown ones
                // it collected. If tag 1 appears more than once, the last readable value wins.
                val unknownFields = reader.forEachTag { tag -> when (tag) {
                  1 -> try {
                    state = ButtonState.ADAPTER.decode(reader)
                  } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                    // An unrecognised code such as 16 leaves state unchanged and is kept as a
                    // varint under tag 1, so encoding writes it back out.
                    reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                  }
                  else -> reader.readUnknownField(tag)
                } }
                return ButtonStatus(
                  state = state,
                  unknownFields = unknownFields
                )
            }

            // Only unknownFields is cleared; the state value stays in the redacted copy.
            override fun redact(`value`: ButtonStatus): ButtonStatus = value.copy(
                    unknownFields = ByteString.EMPTY)
        }

        /**
         * This runs body against a fresh Builder and then builds, so any field left unset stays at
         * BUTTON_UNKNOWN.
         */
        inline fun build(body: Builder.() -> Unit): ButtonStatus = Builder().apply(body).build()
    }
}
