/*
 * Lists the camera capture states, each tied to the integer written on the wire, numbered 0
 * through 32 with no gaps. The companion ADAPTER reads and writes those integers through
 * fromValue. An integer outside the listed numbers maps to no constant.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * value is the number sent on the wire; it must stay unique and match the fromValue branch for the
 * same constant.
 */
enum class CameraCaptureState(
  override val `value`: Int
) : WireEnum {
  NOT_CAPTURE(0),
  NORMAL_CAPTURE(1),
  TIMELAPSE_CAPTURE(2),
  INTERVAL_SHOOTING_CAPTURE(3),
  SINGLE_SHOOTING(4),
  HDR_SHOOTING(5),
  SELF_TIMER_SHOOTING(6),
  BULLET_TIME_CAPTURE(7),
  SETTINGS_NEW_VALUE(8),
  HDR_CAPTURE(9),
  BURST_SHOOTING(10),
  STATIC_TIMELAPSE_SHOOTING(11),
  INTERVAL_VIDEO_CAPTURE(12),
  TIMESHIFT_CAPTURE(13),
  AEB_NIGHT_SHOOTING(14),
  SINGLE_POWER_PANO_SHOOTING(15),
  HDR_POWER_PANO_SHOOTING(16),
  SUPER_NORMAL_CAPTURE(17),
  LOOP_RECORDING_CAPTURE(18),
  STARLAPSE_SHOOTING(19),
  FPV_RECORDING_CAPTURE(20),
  MOVIE_RECORDING_CAPTURE(21),
  SLOW_MOTION_CAPTURE(22),
  SELFIE_RECORDING_CAPTURE(23),
  PURE_RECORDING_CAPTURE(24),
  PRE_RECORD(25),
  TIME_RECORDING(26),
  TIME_INTERVAL_SHOOTING(27),
  PRE_RECORD_STOP(28),
  DASH_CAM(29),
  PTZ_RECORD(30),
  MOSQUITO_SHOOTING(31),
  GIMBAL_PANO_SHOOTING(32);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CameraCaptureState> = object :
        EnumAdapter<CameraCaptureState>(CameraCaptureState::class, Syntax.PROTO_3, NOT_CAPTURE) {
      // When this returns null, the adapter's decode throws EnumConstantNotFoundException, which
      // message decoders such as CameraBluetoothCurrInfo's catch and keep as an unknown field.
      override fun fromValue(value: Int): CameraCaptureState? = CameraCaptureState.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): CameraCaptureState? = when (value) {
      0 -> NOT_CAPTURE
      1 -> NORMAL_CAPTURE
      2 -> TIMELAPSE_CAPTURE
      3 -> INTERVAL_SHOOTING_CAPTURE
      4 -> SINGLE_SHOOTING
      5 -> HDR_SHOOTING
      6 -> SELF_TIMER_SHOOTING
      7 -> BULLET_TIME_CAPTURE
      8 -> SETTINGS_NEW_VALUE
      9 -> HDR_CAPTURE
      10 -> BURST_SHOOTING
      11 -> STATIC_TIMELAPSE_SHOOTING
      12 -> INTERVAL_VIDEO_CAPTURE
      13 -> TIMESHIFT_CAPTURE
      14 -> AEB_NIGHT_SHOOTING
      15 -> SINGLE_POWER_PANO_SHOOTING
      16 -> HDR_POWER_PANO_SHOOTING
      17 -> SUPER_NORMAL_CAPTURE
      18 -> LOOP_RECORDING_CAPTURE
      19 -> STARLAPSE_SHOOTING
      20 -> FPV_RECORDING_CAPTURE
      21 -> MOVIE_RECORDING_CAPTURE
      22 -> SLOW_MOTION_CAPTURE
      23 -> SELFIE_RECORDING_CAPTURE
      24 -> PURE_RECORDING_CAPTURE
      25 -> PRE_RECORD
      26 -> TIME_RECORDING
      27 -> TIME_INTERVAL_SHOOTING
      28 -> PRE_RECORD_STOP
      29 -> DASH_CAM
      30 -> PTZ_RECORD
      31 -> MOSQUITO_SHOOTING
      32 -> GIMBAL_PANO_SHOOTING
      else -> null
    }
  }
}
