/*
 * Maps the integer codes 0 to 4 of a proto3 enum to tracking states and back, with a Wire adapter
 * that decodes through fromValue.
 */
package insta360.messages.fc.extra

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class TrackingState(
    override val value: Int
) : WireEnum {
  SUCCESS(0),

  FAILED(1),

  FINISH(2),

  RECOVERING(3),

  UNINIT(4);

  companion object {
    /**
     * The adapter takes SUCCESS, code 0, as the proto3 default value.
     */
    @JvmField
    public var ADAPTER: ProtoAdapter<TrackingState> = object : EnumAdapter<TrackingState>(
      TrackingState::class,
      Syntax.PROTO_3,
      SUCCESS
    ) {
      override fun fromValue(value: Int): TrackingState? = TrackingState.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(value: Int): TrackingState? = when (value) {
      0 -> SUCCESS
      1 -> FAILED
      2 -> FINISH
      3 -> RECOVERING
      4 -> UNINIT
      else -> null
    }
  }
}
