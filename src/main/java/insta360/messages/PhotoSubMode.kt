/*
 * Defines the photo sub-modes as a proto3 Wire enum in which each constant carries its wire
 * number. ADAPTER writes a constant as that number and reads a number back through fromValue, so a
 * new constant needs both a declaration and a branch there.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class PhotoSubMode(override val value: Int) : WireEnum {
    PHOTO_SINGLE(0),
    PHOTO_HDR(1),
    PHOTO_INTERVAL(2),
    PHOTO_BURST(3),
    PHOTO_AEB_NIGHT(4),
    PHOTO_INSTA_PANO(5),
    PHOTO_INSTA_PANO_HDR(6),
    PHOTO_STARLAPSE(7),
    PHOTO_GIMBAL_PANO(8),
    /**
     * Value 100 breaks the run of 0 to 8, so this constant's ordinal (9) differs from its wire
     * number. Go by value, not position.
     */
    PHOTO_NONE(100),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PhotoSubMode> = object : EnumAdapter<PhotoSubMode>(
            PhotoSubMode::class,
            Syntax.PROTO_3,
            PHOTO_SINGLE
        ) {
            override fun fromValue(value: Int): PhotoSubMode? = PhotoSubMode.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): PhotoSubMode? = when (value) {
            100 -> PHOTO_NONE
            0 -> PHOTO_SINGLE
            1 -> PHOTO_HDR
            2 -> PHOTO_INTERVAL
            3 -> PHOTO_BURST
            4 -> PHOTO_AEB_NIGHT
            5 -> PHOTO_INSTA_PANO
            6 -> PHOTO_INSTA_PANO_HDR
            7 -> PHOTO_STARLAPSE
            8 -> PHOTO_GIMBAL_PANO
            else -> null
        }
    }
}
