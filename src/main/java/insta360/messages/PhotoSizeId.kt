/*
 * Defines a proto3 enum of seven constants with wire numbers 0 to 6 in declaration order. ADAPTER
 * decodes through fromValue, and PHOTO_SIZE_16_9 (0) is the default that is left out when encoded.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class PhotoSizeId(
    override val `value`: Int,
) : WireEnum {
    PHOTO_SIZE_16_9(0),
    PHOTO_SIZE_1_1(1),
    PHOTO_SIZE_9_16(2),
    PHOTO_SIZE_27_10(3),
    PHOTO_SIZE_4_3(4),
    PHOTO_SIZE_2P35_1(5),
    PHOTO_SIZE_3_4(6),
    ;

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<PhotoSizeId> = object : EnumAdapter<PhotoSizeId>(
            PhotoSizeId::class, 
            Syntax.PROTO_3, 
            PhotoSizeId.PHOTO_SIZE_16_9
        ) {
            override fun fromValue(`value`: Int): PhotoSizeId? = PhotoSizeId.fromValue(value)
        }

        /**
         * Returns null for any number outside 0 to 6.
         */
        @JvmStatic
        public fun fromValue(`value`: Int): PhotoSizeId? = when (value) {
            0 -> PHOTO_SIZE_16_9
            1 -> PHOTO_SIZE_1_1
            2 -> PHOTO_SIZE_9_16
            3 -> PHOTO_SIZE_27_10
            4 -> PHOTO_SIZE_4_3
            5 -> PHOTO_SIZE_2P35_1
            6 -> PHOTO_SIZE_3_4
            else -> null
        }
    }
}
