/*
 * Enumerates three flight-status states with wire numbers 0 to 2, plus a Wire adapter for proto3
 * encoding that looks numbers up through fromValue.
 */
package insta360.messages.fc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class HmsFlightStatus(override val value: Int) : WireEnum {
  GROUND(value = 0),
  TAKEOFFING(value = 1),
  FLYING(value = 2);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<HmsFlightStatus> = object : EnumAdapter<HmsFlightStatus>(
      HmsFlightStatus::class,
      Syntax.PROTO_3,
      GROUND
    ) {
      override fun fromValue(value: Int): HmsFlightStatus? = HmsFlightStatus.fromValue(value)
    }

    /**
     * Any number above 2 or below 0 returns null; GROUND, value 0, serves as the identity value.
     */
    @JvmStatic
    fun fromValue(value: Int): HmsFlightStatus? = when (value) {
      0 -> GROUND
      1 -> TAKEOFFING
      2 -> FLYING
      else -> null
    }
  }
}
