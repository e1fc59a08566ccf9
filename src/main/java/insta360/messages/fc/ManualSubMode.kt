/*
 * Defines three manual sub-mode constants numbered 0 to 2 and a Wire adapter for proto3 that
 * decodes through fromValue.
 */
package insta360.messages.fc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ManualSubMode(override val value: Int) : WireEnum {
  MANUAL_NONE(value = 0),
  MANUAL_1(value = 1),
  MANUAL_2(value = 2);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ManualSubMode> = object : EnumAdapter<ManualSubMode>(
      ManualSubMode::class,
      Syntax.PROTO_3,
      MANUAL_NONE
    ) {
      override fun fromValue(value: Int): ManualSubMode? = ManualSubMode.fromValue(value)
    }

    /**
     * MANUAL_NONE, value 0, is the identity; numbers other than 0, 1 and 2 map to null.
     */
    @JvmStatic
    fun fromValue(value: Int): ManualSubMode? = when (value) {
      0 -> MANUAL_NONE
      1 -> MANUAL_1
      2 -> MANUAL_2
      else -> null
    }
  }
}
