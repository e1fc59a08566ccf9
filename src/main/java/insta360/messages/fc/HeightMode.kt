/*
 * Maps protobuf numbers 0 to 4 onto height-mode constants and exposes a proto3 Wire adapter whose
 * decoding delegates to the companion fromValue.
 */
package insta360.messages.fc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class HeightMode(override val value: Int) : WireEnum {
  HEIGHT_NONE(value = 0),
  HEIGHT_LEVEL(value = 1),
  HEIGHT_LOW(value = 2),
  HEIGHT_HIGH(value = 3),
  HEIGHT_ASCENDING(value = 4);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<HeightMode> = object : EnumAdapter<HeightMode>(
      HeightMode::class,
      Syntax.PROTO_3,
      HEIGHT_NONE
    ) {
      override fun fromValue(value: Int): HeightMode? = HeightMode.fromValue(value)
    }

    /**
     * A number not listed, for example 5, yields null; HEIGHT_NONE at 0 is the adapter's identity
     * value.
     */
    @JvmStatic
    fun fromValue(value: Int): HeightMode? = when (value) {
      0 -> HEIGHT_NONE
      1 -> HEIGHT_LEVEL
      2 -> HEIGHT_LOW
      3 -> HEIGHT_HIGH
      4 -> HEIGHT_ASCENDING
      else -> null
    }
  }
}
