/*
 * Copies yaw, pitch, pre-roll, distance and fov between a StatePoint and a Transform, and the
 * Transform's roll is read back into preRoll. Only those five fields cross over, so roll, time,
 * modelAlpha and positionValues are left as a new StatePoint sets them.
 */
package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

object StatePointConvertUtil {
    fun statePointConvertToTransform(statePoint: StatePoint): Transform {
        return Transform(
            statePoint.yaw,
            statePoint.pitch,
            statePoint.preRoll,
            statePoint.distance,
            statePoint.fov
        )
    }

    fun transformConvertToStatePoint(transform: Transform): StatePoint {
        val statePoint = StatePoint()
        statePoint.yaw = transform.yaw
        statePoint.pitch = transform.pitch
        statePoint.preRoll = transform.roll
        statePoint.fov = transform.fov
        statePoint.distance = transform.distance
        return statePoint
    }
}
