/*
 * Names six IMU calibration faces, an up and a down direction for each of the Z, X and Y axes,
 * numbered 0 to 5, with a Wire adapter that decodes via the companion fromValue.
 */
package insta360.messages.fc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ImuCalibFace(override val value: Int) : WireEnum {
  IMU_FACE_Z_UP(value = 0),
  IMU_FACE_Z_DOWN(value = 1),
  IMU_FACE_X_UP(value = 2),
  IMU_FACE_X_DOWN(value = 3),
  IMU_FACE_Y_UP(value = 4),
  IMU_FACE_Y_DOWN(value = 5);

  companion object {
    /**
     * IMU_FACE_Z_UP, value 0, is the proto3 identity, so it is also what an unset field reads as.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<ImuCalibFace> = object : EnumAdapter<ImuCalibFace>(
      ImuCalibFace::class,
      Syntax.PROTO_3,
      IMU_FACE_Z_UP
    ) {
      override fun fromValue(value: Int): ImuCalibFace? = ImuCalibFace.fromValue(value)
    }

    /**
     * Returns null for numbers past 5 or below 0.
     */
    @JvmStatic
    fun fromValue(value: Int): ImuCalibFace? = when (value) {
      0 -> IMU_FACE_Z_UP
      1 -> IMU_FACE_Z_DOWN
      2 -> IMU_FACE_X_UP
      3 -> IMU_FACE_X_DOWN
      4 -> IMU_FACE_Y_UP
      5 -> IMU_FACE_Y_DOWN
      else -> null
    }
  }
}
