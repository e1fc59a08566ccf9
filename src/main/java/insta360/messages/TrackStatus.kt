/*
 * Enum of tracking status values used in protobuf messages. ADAPTER maps each constant to its
 * value and decodes through fromValue.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Constant names mix upper and lower case and must be referenced exactly as declared. Values run 0
 * to 4 in order.
 */
enum class TrackStatus(override val value: Int) : WireEnum {
    Track_IDLE(0),
    Track_Sync(1),
    Track_Start(2),
    Track_End(3),
    Track_Timeout(4);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TrackStatus> = object : EnumAdapter<TrackStatus>(
          TrackStatus::class,
          Syntax.PROTO_3,
          Track_IDLE
        ) {
            override fun fromValue(value: Int): TrackStatus? = TrackStatus.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): TrackStatus? = when (value) {
            0 -> Track_IDLE
            1 -> Track_Sync
            2 -> Track_Start
            3 -> Track_End
            // 4 is the highest mapped number, so 5 or any negative input returns null.
            4 -> Track_Timeout
            else -> null
        }
    }
}
