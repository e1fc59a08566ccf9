/*
 * Defines a proto3 enum of 58 constants whose wire numbers run from 0 to 57 with no gaps, in the
 * order they are declared. ADAPTER converts between these numbers and constants through fromValue,
 * which returns null for any other number. Size_6912_3456 (0) serves as the proto3 default.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * value is the number written on the wire. Each constant's value equals its position in the
 * declaration list, so adding or reordering constants without updating both the numbers and
 * fromValue would decode stored numbers as the wrong constants.
 */
public enum class PhotoSize(
    override val `value`: Int,
) : WireEnum {
    /**
     * Holds 0, the default: a message field set to this constant is left out when encoded and
     * comes back as this constant when decoded.
     */
    Size_6912_3456(0),
    Size_6272_3136(1),
    Size_6080_3040(2),
    Size_4000_3000(3),
    Size_4000_2250(4),
    Size_5212_3542(5),
    Size_5312_2988(6),
    Size_8000_6000(7),
    Size_8000_4500(8),
    Size_2976_2976(9),
    Size_5984_5984(10),
    Size_11968_5984(11),
    Size_5952_2976(12),
    Size_8064_6048(13),
    Size_8064_4536(14),
    Size_4032_3024(15),
    Size_4032_2264(16),
    Size_8192_6144(17),
    Size_8192_4608(18),
    Size_4096_3072(19),
    Size_4096_2304(20),
    Size_7680_3840(21),
    Size_3840_3840(22),
    Size_8192_3488(23),
    Size_4096_1744(24),
    Size_15520_7760(25),
    Size_7760_7760(26),
    Size_7776_3888(27),
    Size_3888_3888(28),
    Size_3840_2160(29),
    Size_3072_3072(30),
    Size_7680_4320(31),
    Size_6144_6144(32),
    Size_7040_5288(33),
    Size_3520_2644(34),
    Size_7680_3264(35),
    Size_3840_1632(36),
    Size_4096_4096(37),
    Size_8192_8192(38),
    Size_2250_4000(39),
    Size_3072_4096(40),
    Size_4608_8192(41),
    Size_6144_8192(42),
    Size_4088_3066(43),
    Size_8176_6132(44),
    Size_2304_4096(45),
    Size_3000_4000(46),
    Size_3536_3536(47),
    Size_3840_2560(48),
    Size_4096_1536(49),
    Size_6000_8000(50),
    Size_7072_7072(51),
    Size_7680_5120(52),
    Size_8192_3072(53),
    Size_1728_3072(54),
    Size_3456_6144(55),
    Size_2304_3072(56),
    Size_4608_6144(57),
    ;

    public companion object {
        /**
         * EnumAdapter uses the third argument as the default value. Numbers that fromValue cannot
         * map raise EnumConstantNotFoundException while decoding, and the containing message's
         * adapter decides what to do with it.
         */
        @JvmField
        public val ADAPTER: ProtoAdapter<PhotoSize> = object : EnumAdapter<PhotoSize>(
            PhotoSize::class, 
            Syntax.PROTO_3, 
            PhotoSize.Size_6912_3456
        ) {
            override fun fromValue(`value`: Int): PhotoSize? = PhotoSize.fromValue(value)
        }

        /**
         * Maps each number from 0 to 57 to the constant with the same value. Anything else, such
         * as 58 or a negative number, returns null.
         */
        @JvmStatic
        public fun fromValue(`value`: Int): PhotoSize? = when (value) {
            0 -> Size_6912_3456
            1 -> Size_6272_3136
            2 -> Size_6080_3040
            3 -> Size_4000_3000
            4 -> Size_4000_2250
            5 -> Size_5212_3542
            6 -> Size_5312_2988
            7 -> Size_8000_6000
            8 -> Size_8000_4500
            9 -> Size_2976_2976
            10 -> Size_5984_5984
            11 -> Size_11968_5984
            12 -> Size_5952_2976
            13 -> Size_8064_6048
            14 -> Size_8064_4536
            15 -> Size_4032_3024
            16 -> Size_4032_2264
            17 -> Size_8192_6144
            18 -> Size_8192_4608
            19 -> Size_4096_3072
            20 -> Size_4096_2304
            21 -> Size_7680_3840
            22 -> Size_3840_3840
            23 -> Size_8192_3488
            24 -> Size_4096_1744
            25 -> Size_15520_7760
            26 -> Size_7760_7760
            27 -> Size_7776_3888
            28 -> Size_3888_3888
            29 -> Size_3840_2160
            30 -> Size_3072_3072
            31 -> Size_7680_4320
            32 -> Size_6144_6144
            33 -> Size_7040_5288
            34 -> Size_3520_2644
            35 -> Size_7680_3264
            36 -> Size_3840_1632
            37 -> Size_4096_4096
            38 -> Size_8192_8192
            39 -> Size_2250_4000
            40 -> Size_3072_4096
            41 -> Size_4608_8192
            42 -> Size_6144_8192
            43 -> Size_4088_3066
            44 -> Size_8176_6132
            45 -> Size_2304_4096
            46 -> Size_3000_4000
            47 -> Size_3536_3536
            48 -> Size_3840_2560
            49 -> Size_4096_1536
            50 -> Size_6000_8000
            51 -> Size_7072_7072
            52 -> Size_7680_5120
            53 -> Size_8192_3072
            54 -> Size_1728_3072
            55 -> Size_3456_6144
            56 -> Size_2304_3072
            57 -> Size_4608_6144
            else -> null
        }
    }
}
