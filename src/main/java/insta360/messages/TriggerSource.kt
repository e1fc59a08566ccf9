/*
 * Records which button started a capture, carried as a protobuf enum. ADAPTER writes the
 * constant's value and maps a received number back through fromValue, while an unlisted number
 * yields null.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * 触发拍摄的来源
 */
enum class TriggerSource(override val value: Int) : WireEnum {
    /**
     * Value 0 is the proto3 default, so a message without this field decodes as unknown.
     */
    TRIGGER_SOURCE_UNKNOWN(0),
    TRIGGER_SOURCE_BOX_REC_BUTTON(1),
    TRIGGER_SOURCE_BOX_Q_BUTTON(2),
    TRIGGER_SOURCE_BOX_SS_REC_BUTTON(3),
    TRIGGER_SOURCE_BOX_SS_POWER_BUTTON(4);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TriggerSource> = object : EnumAdapter<TriggerSource>(
          TriggerSource::class,
          Syntax.PROTO_3,
          TRIGGER_SOURCE_UNKNOWN
        ) {
            // Decoding uses the same when-table as Kotlin callers, so a new constant needs a
            // branch added to fromValue as well.
            override fun fromValue(value: Int): TriggerSource? = TriggerSource.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): TriggerSource? = when (value) {
            0 -> TRIGGER_SOURCE_UNKNOWN
            1 -> TRIGGER_SOURCE_BOX_REC_BUTTON
            2 -> TRIGGER_SOURCE_BOX_Q_BUTTON
            3 -> TRIGGER_SOURCE_BOX_SS_REC_BUTTON
            // 4 is the highest value. Input 5 returns null.
            4 -> TRIGGER_SOURCE_BOX_SS_POWER_BUTTON
            else -> null
        }
    }
}
