/*
 * Converts between a state point's yaw, pitch and roll and a quaternion, both ways, through
 * QuaternionUtil's YZX Euler functions.
 */
package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.bmg.Quaternionf
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.utils.QuaternionUtil

fun buildQuaternion(point: StatePoint?): Quaternionf {
    if (point == null) {
        return Quaternionf()
    }
    // Roll is passed second and pitch third.
    return QuaternionUtil.quatFromEulerYZX(point.yaw, point.roll, point.pitch)
}


fun eulerAnglesYZX(q: Quaternionf): FloatArray {
    return QuaternionUtil.eulerAnglesYZX(q)
}
