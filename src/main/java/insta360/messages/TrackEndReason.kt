/*
 * Maps the integer carried in a protobuf enum field to one of six tracking end reasons and back
 * again. ADAPTER writes each constant's value and reads a value by delegating to fromValue.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * The value, not the ordinal, is what goes on the wire, although here both run 0 to 5 in
 * declaration order.
 */
enum class TrackEndReason(override val value: Int) : WireEnum {
    END_REASON_UNKNOWN(0),
    END_REASON_ERROR(1),
    END_REASON_USER_CANCEL(2),
    END_REASON_LOST(3),
    END_REASON_FUNC_MODE_SWITCH(4),
    END_REASON_DETECT_TIMEOUT(5);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TrackEndReason> = object : EnumAdapter<TrackEndReason>(
          TrackEndReason::class,
          Syntax.PROTO_3,
          END_REASON_UNKNOWN
        ) {
            // For an unlisted number such as 6, fromValue returns null, and the adapter's decode
            // reports that as an unknown constant.
            override fun fromValue(value: Int): TrackEndReason? = TrackEndReason.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): TrackEndReason? = when (value) {
            0 -> END_REASON_UNKNOWN
            1 -> END_REASON_ERROR
            2 -> END_REASON_USER_CANCEL
            3 -> END_REASON_LOST
            4 -> END_REASON_FUNC_MODE_SWITCH
            5 -> END_REASON_DETECT_TIMEOUT
            else -> null
        }
    }
}
