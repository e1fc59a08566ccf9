/*
 * Converts between Euler angles and quaternions. quatFromEulerYZX builds a quaternion from the
 * half-angle sines and cosines, and eulerAnglesYZX turns one back into three angles. The
 * quatToEuler pair instead reads YXZ angles through Quaternionf, optionally inverting the
 * quaternion first, so its angle order differs from the YZX pair.
 */
package com.melsatra.inskmp.editsdk.vision.utils

import com.melsatra.inskmp.editsdk.bmg.Quaternionf
import com.melsatra.inskmp.editsdk.bmg.w
import com.melsatra.inskmp.editsdk.bmg.x
import com.melsatra.inskmp.editsdk.bmg.y
import com.melsatra.inskmp.editsdk.bmg.z
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object QuaternionUtil {

    /**
     * Angles are in radians. With all three angles at zero, every sine is 0 and every cosine is 1,
     * giving x = y = z = 0 and w = 1, the identity.
     */
    fun quatFromEulerYZX(yaw: Float, roll: Float, pitch: Float): Quaternionf {
        val q = Quaternionf()
        val sinPAngle = sin(pitch * 0.5).toFloat()
        val cosPAngle = cos(pitch * 0.5).toFloat()
        val sinRAngle = sin(roll * 0.5).toFloat()
        val cosRAngle = cos(roll * 0.5).toFloat()
        val sinYAngle = sin(yaw * 0.5).toFloat()
        val cosYAngle = cos(yaw * 0.5).toFloat()


        val x1 = sinPAngle * cosYAngle
        val y1 = cosPAngle * sinYAngle

        q.updateX(x1 * cosRAngle + y1 * sinRAngle)
        q.updateY(x1 * sinRAngle + y1 * cosRAngle)

        val x2 = cosPAngle * cosYAngle
        val y2 = sinPAngle * sinYAngle

        q.updateZ(x2 * sinRAngle - y2 * cosRAngle)
        q.updateW(x2 * cosRAngle - y2 * sinRAngle)

        return q
    }

    fun eulerAnglesYZX(q: Quaternionf): FloatArray {
        // Near the poles, x·y + z·w approaches 0.5 and asin would saturate. Past ±0.499, the
        // second angle is fixed at 0, the third at ±π/2, and the first takes the whole rotation
        // from 2·atan2(x, w).
        if (q.x * q.y + q.z * q.w > 0.499f) {
            return floatArrayOf(
                2 * atan2(q.x, q.w),
                0.0f,
                (Math.PI / 2.0f).toFloat(),
            )
        }

        if (q.x * q.y + q.z * q.w < -0.499f) {
            return floatArrayOf(
                -2 * atan2(q.x, q.w),
                0.0f,
                (-Math.PI / 2.0f).toFloat(),
            )
        }

        return floatArrayOf(
            atan2(2.0f * q.y * q.w - 2.0f * q.x * q.z, 1 - 2.0f * q.y * q.y - 2.0f * q.z * q.z),
            atan2(2.0f * q.x * q.w - 2.0f * q.y * q.z, 1 - 2.0f * q.x * q.x - 2.0f * q.z * q.z),
            asin(2.0f * (q.x * q.y + q.z * q.w)),
        )
    }

    /**
     * The first four array entries are passed to Quaternionf in order; with needInvert set, the
     * inverse rotation is converted.
     */
    fun quatToEuler(quat: FloatArray, needInvert: Boolean): FloatArray {
        val q = Quaternionf(quat[0], quat[1], quat[2], quat[3])
        if (needInvert) {
            q.invert()
        }
        return quatToEuler(q)
    }

    fun quatToEuler(quat: Quaternionf): FloatArray {
        return quat.getEulerAnglesYXZ()
    }

}
