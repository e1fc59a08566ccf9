/*
 * Maps the integer codes 0 and 1 of a proto3 enum to tracking target categories, with a Wire
 * adapter that decodes through fromValue.
 */
package insta360.messages.fc.extra

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class TrackingTargetCategory(
    override val value: Int
) : WireEnum {
  UNKNOWN(0),

  PERSON(1);

  companion object {
    /**
     * The adapter takes UNKNOWN, code 0, as the proto3 default value.
     */
    @JvmField
    public var ADAPTER: ProtoAdapter<TrackingTargetCategory> = object : EnumAdapter<TrackingTargetCategory>(
      TrackingTargetCategory::class,
      Syntax.PROTO_3,
      UNKNOWN
    ) {
      override fun fromValue(value: Int): TrackingTargetCategory? = TrackingTargetCategory.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(value: Int): TrackingTargetCategory? = when (value) {
      0 -> UNKNOWN
      1 -> PERSON
      else -> null
    }
  }
}
