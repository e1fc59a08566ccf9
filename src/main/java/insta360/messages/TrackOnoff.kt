/*
 * A three-state on/off enum for protobuf messages. ADAPTER encodes the value and decodes through
 * fromValue.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class TrackOnoff(override val value: Int) : WireEnum {
    TRACK_INIT(0),
    TRACK_ON(1),
    TRACK_OFF(2);

    companion object {
        /**
         * TRACK_INIT is given as the proto3 identity, the zero value that an absent field decodes
         * to.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<TrackOnoff> = object : EnumAdapter<TrackOnoff>(
          TrackOnoff::class,
          Syntax.PROTO_3,
          TRACK_INIT
        ) {
            override fun fromValue(value: Int): TrackOnoff? = TrackOnoff.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): TrackOnoff? = when (value) {
            0 -> TRACK_INIT
            1 -> TRACK_ON
            // Any number other than 0, 1 or 2 falls to else and yields null.
            2 -> TRACK_OFF
            else -> null
        }
    }
}
