/*
 * Enum of translation language choices for protobuf messages. ADAPTER encodes each constant's
 * value and decodes through fromValue, where the numbers 0 to 8 match declaration order.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * TRANSLATE_LANG_AUTO holds 0, the value an unset proto3 field takes, so a missing language reads
 * as auto.
 */
enum class TranslateLanguage(override val value: Int) : WireEnum {
    TRANSLATE_LANG_AUTO(0),
    TRANSLATE_LANG_ZH(1),
    TRANSLATE_LANG_EN(2),
    TRANSLATE_LANG_JA(3),
    TRANSLATE_LANG_KO(4),
    TRANSLATE_LANG_DE(5),
    TRANSLATE_LANG_ES(6),
    TRANSLATE_LANG_FR(7),
    TRANSLATE_LANG_IT(8);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TranslateLanguage> = object : EnumAdapter<TranslateLanguage>(
          TranslateLanguage::class,
          Syntax.PROTO_3,
          TRANSLATE_LANG_AUTO
        ) {
            // The call is split over two lines but only forwards to the companion's fromValue.
            override fun fromValue(value: Int): TranslateLanguage? = TranslateLanguage.fromValue(
              value)
        }

        @JvmStatic
        fun fromValue(value: Int): TranslateLanguage? = when (value) {
            0 -> TRANSLATE_LANG_AUTO
            1 -> TRANSLATE_LANG_ZH
            2 -> TRANSLATE_LANG_EN
            3 -> TRANSLATE_LANG_JA
            4 -> TRANSLATE_LANG_KO
            5 -> TRANSLATE_LANG_DE
            6 -> TRANSLATE_LANG_ES
            7 -> TRANSLATE_LANG_FR
            // 8 is the last mapped number. Input 9 or above returns null, which the adapter treats
            // as an unknown constant.
            8 -> TRANSLATE_LANG_IT
            else -> null
        }
    }
}
