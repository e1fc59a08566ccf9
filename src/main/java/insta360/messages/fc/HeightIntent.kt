/*
 * Defines the protobuf wire numbers 0 to 10 for a height-intent enum and the Wire adapter that
 * encodes and decodes it. Each constant carries its number as value, and the adapter resolves
 * incoming numbers through the companion fromValue, so both paths share one mapping.
 */
package insta360.messages.fc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class HeightIntent(override val value: Int) : WireEnum {
  HEIGHT_INTENT_UNKNOWN(value = 0),
  HEIGHT_INTENT_LOW(value = 1),
  HEIGHT_INTENT_FLAT(value = 2),
  HEIGHT_INTENT_HIGH(value = 3),
  HEIGHT_INTENT_RISE(value = 4),
  HEIGHT_INTENT_UP(value = 5),
  HEIGHT_INTENT_DOWN(value = 6),
  HEIGHT_INTENT_LEVEL_4M(value = 7),
  HEIGHT_INTENT_LEVEL_6M(value = 8),
  HEIGHT_INTENT_LEVEL_10M(value = 9),
  HEIGHT_INTENT_LEVEL_20M(value = 10);

  companion object {
    /**
     * HEIGHT_INTENT_UNKNOWN, value 0, is passed as the proto3 identity value, the default a field
     * takes when absent.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<HeightIntent> = object : EnumAdapter<HeightIntent>(
      HeightIntent::class,
      Syntax.PROTO_3,
      HEIGHT_INTENT_UNKNOWN
    ) {
      override fun fromValue(value: Int): HeightIntent? = HeightIntent.fromValue(value)
    }

    /**
     * Numbers outside 0..10, such as 11 or -1, return null rather than a constant.
     */
    @JvmStatic
    fun fromValue(value: Int): HeightIntent? = when (value) {
      0 -> HEIGHT_INTENT_UNKNOWN
      1 -> HEIGHT_INTENT_LOW
      2 -> HEIGHT_INTENT_FLAT
      3 -> HEIGHT_INTENT_HIGH
      4 -> HEIGHT_INTENT_RISE
      5 -> HEIGHT_INTENT_UP
      6 -> HEIGHT_INTENT_DOWN
      7 -> HEIGHT_INTENT_LEVEL_4M
      8 -> HEIGHT_INTENT_LEVEL_6M
      9 -> HEIGHT_INTENT_LEVEL_10M
      10 -> HEIGHT_INTENT_LEVEL_20M
      else -> null
    }
  }
}
