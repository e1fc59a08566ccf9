/*
 * Enum of track operation types for protobuf messages. ADAPTER serialises each constant's value
 * and resolves incoming numbers through fromValue.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class TrackOps(override val value: Int) : WireEnum {
    TRACK_OPS_TYPE_INIT(0),
    TRACK_OPS_TYPE_ALL_SELECT(1),
    TRACK_OPS_TYPE_FILE_DETAILS(2);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TrackOps> = object : EnumAdapter<TrackOps>(
          TrackOps::class,
          Syntax.PROTO_3,
          TRACK_OPS_TYPE_INIT
        ) {
            override fun fromValue(value: Int): TrackOps? = TrackOps.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): TrackOps? = when (value) {
            0 -> TRACK_OPS_TYPE_INIT
            1 -> TRACK_OPS_TYPE_ALL_SELECT
            2 -> TRACK_OPS_TYPE_FILE_DETAILS
            else -> null
        }
    }
}
