/*
 * Lists fifteen main-intent constants with wire numbers 0 to 14 and supplies a proto3 Wire
 * adapter. Decoding passes each incoming number through the companion fromValue, so adding a
 * constant means adding both an enum entry and a matching when branch.
 */
package insta360.messages.fc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class MainIntent(override val value: Int) : WireEnum {
  MAIN_INTENT_UNKNOWN(value = 0),
  MAIN_INTENT_FOLLOW(value = 1),
  MAIN_INTENT_AWAY(value = 2),
  MAIN_INTENT_ORBIT(value = 3),
  MAIN_INTENT_ROCKET(value = 4),
  MAIN_INTENT_COMET(value = 5),
  MAIN_INTENT_TAKEOFF(value = 6),
  MAIN_INTENT_LAND(value = 7),
  MAIN_INTENT_BRAKE(value = 8),
  MAIN_INTENT_STOP(value = 9),
  MAIN_INTENT_FOLLOW_CYCLE(value = 10),
  MAIN_INTENT_FOLLOW_SKI(value = 11),
  MAIN_INTENT_PHOTO(value = 12),
  MAIN_INTENT_RECORD_START(value = 13),
  MAIN_INTENT_RECORD_STOP(value = 14);

  companion object {
    /**
     * The adapter subclass only overrides fromValue; MAIN_INTENT_UNKNOWN, value 0, is the identity
     * value.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<MainIntent> = object : EnumAdapter<MainIntent>(
      MainIntent::class,
      Syntax.PROTO_3,
      MAIN_INTENT_UNKNOWN
    ) {
      override fun fromValue(value: Int): MainIntent? = MainIntent.fromValue(value)
    }

    /**
     * Value 14 gives MAIN_INTENT_RECORD_STOP, while 15 or any negative number gives null.
     */
    @JvmStatic
    fun fromValue(value: Int): MainIntent? = when (value) {
      0 -> MAIN_INTENT_UNKNOWN
      1 -> MAIN_INTENT_FOLLOW
      2 -> MAIN_INTENT_AWAY
      3 -> MAIN_INTENT_ORBIT
      4 -> MAIN_INTENT_ROCKET
      5 -> MAIN_INTENT_COMET
      6 -> MAIN_INTENT_TAKEOFF
      7 -> MAIN_INTENT_LAND
      8 -> MAIN_INTENT_BRAKE
      9 -> MAIN_INTENT_STOP
      10 -> MAIN_INTENT_FOLLOW_CYCLE
      11 -> MAIN_INTENT_FOLLOW_SKI
      12 -> MAIN_INTENT_PHOTO
      13 -> MAIN_INTENT_RECORD_START
      14 -> MAIN_INTENT_RECORD_STOP
      else -> null
    }
  }
}
