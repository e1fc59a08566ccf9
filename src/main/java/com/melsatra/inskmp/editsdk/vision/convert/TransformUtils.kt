/*
 * Smooths and interpolates camera state points, meaning view angles, pre-roll, fov and distance
 * over time. smoothStatePoints copies a point list into parallel arrays, filters pre-roll, fov and
 * distance with moving averages and orientation as quaternions, then rebuilds one point per input.
 * buildRecordTranPoint finds the two points around a timestamp and passes them to smoothHandle,
 * which blends them by eased progress, using either slerp or a per-angle lerp. When a fov curve is
 * given, fov is blended as real X fov and then mapped back to camera fov and distance through that
 * curve.
 */
package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.InsQuat
import com.melsatra.inskmp.editsdk.bmg.Quaternionf
import com.melsatra.inskmp.editsdk.bmg.w
import com.melsatra.inskmp.editsdk.bmg.x
import com.melsatra.inskmp.editsdk.bmg.y
import com.melsatra.inskmp.editsdk.bmg.z
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils

object TransformUtils {
    /**
     * The output has the same size and order as the input. The real-fov path runs only if
     * fovInterpCurve is non-null and aspect isn't -1. It converts forward with FovDistanceUtils
     * and back with the curve, so the curve's distance replaces the smoothed distance.
     */
    fun smoothStatePoints(
        pointList: List<StatePoint>,
        smoothQuaternionWindow: Int,
        fovInterpCurve: IFovInterpCurve?,
        aspect: Float
    ): List<StatePoint> {
        val preRollArray = FloatArray(pointList.size)
        val modelAlphaArray = FloatArray(pointList.size)
        val fovArray = FloatArray(pointList.size)
        val distanceArray = FloatArray(pointList.size)
        val quatArrayList = ArrayList<InsQuat>()
        val timeArray = DoubleArray(pointList.size)
        val positionValuesArray: Array<DoubleArray?> = arrayOfNulls(pointList.size)
        var isHorizontal = false
        pointList.forEachIndexed { index, point ->
            preRollArray[index] = point.preRoll
            fovArray[index] = point.fov
            distanceArray[index] = point.distance
            modelAlphaArray[index] = point.modelAlpha

            // fovArray now holds real X fov derived from camera Y fov, distance and aspect, so the
            // moving average below runs on real fov.
            if (fovInterpCurve != null && aspect != -1F) {
                fovArray[index] =
                    FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(point.fov, point.distance, aspect)
                        .toFloat()
            }

            // any point with a non-zero roll keeps roll in the smoothed output
            if (point.roll != 0f)
                isHorizontal = true
            val q: Quaternionf = buildQuaternion(point)
            quatArrayList.add(InsQuat(q.x, q.y, q.z, q.w))

            // Time and positionValues pass through unsmoothed.
            timeArray[index] = point.time
            positionValuesArray[index] = point.positionValues
        }

        // Pre-roll is given the whole list length as its parameter, while fov and distance use a
        // fixed 10.
        com.melsatra.inskmp.editsdk.bmg.SmoothPoints.averageSmoothKeepBothEnd(
            preRollArray,
            pointList.size
        )
        com.melsatra.inskmp.editsdk.bmg.SmoothPoints.movingAverageSmooth(fovArray, 10)
        com.melsatra.inskmp.editsdk.bmg.SmoothPoints.movingAverageSmooth(distanceArray, 10)

        // A window of 0 or less falls back to 10, so -1 uses 10 and 5 uses 5. The result is read
        // by index below, so it needs at least pointList.size entries.
        val smoothedQuatList: MutableList<InsQuat> =
            com.melsatra.inskmp.editsdk.bmg.SmoothPoints.smoothQuaternion(
                quatArrayList,
                if (smoothQuaternionWindow > 0) smoothQuaternionWindow else 10
            ).toMutableList()

        val smoothedStatePoints = ArrayList<StatePoint>()
        pointList.forEachIndexed { index, _ ->
            val i: InsQuat = smoothedQuatList[index]
            val q: Quaternionf = Quaternionf(
                i.x,
                i.y,
                i.z, i.w
            )
            val smoothedFovValue: Float = fovArray[index]
            var fov = smoothedFovValue

            val smoothedDistanceValue = distanceArray[index]
            var distance = smoothedDistanceValue
            // map the smoothed real X fov back to camera fov and distance
            if (fovInterpCurve != null && aspect != -1F) {
                val fovAndDistance = fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(fov.toDouble())
                fov = fovAndDistance.fov.toFloat()
                distance = fovAndDistance.distance.toFloat()
            }

            // isHorizontal covers the whole list. One input point with roll 5 makes every rebuilt
            // point keep the roll decoded from its quaternion; without such a point, every roll
            // becomes 0.
            if (!isHorizontal) {
                val statePoint =
                    buildStatePointWithoutRoll(
                        q, preRollArray[index], fov, distance,
                        timeArray[index], positionValuesArray[index]
                    )
                statePoint.modelAlpha = modelAlphaArray[index]
                smoothedStatePoints.add(statePoint)
            } else {
                val statePoint =
                    buildStatePoint(
                        q, preRollArray[index], fov, distance,
                        timeArray[index], positionValuesArray[index]
                    )
                statePoint.modelAlpha = modelAlphaArray[index]
                smoothedStatePoints.add(statePoint)
            }
        }

        return smoothedStatePoints
    }

    /**
     * pointList must be non-empty, since last() throws otherwise, and sorted by ascending time. A
     * timestamp at or after the last point returns that point itself, and one before the first
     * point returns null. Intervals are half-open, so two points with equal times form no
     * interval. Example: times 0, 1, 2 with timeStamp 1.5 pick the points at 1 and 2.
     */
    fun buildRecordTranPoint(
        pointList: List<StatePoint>,
        timeStamp: Double,
        getInterpolation: Insta360InterpolatorEnum?,
        smoothBySlerp: Boolean,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): StatePoint? {
        if (timeStamp >= pointList.last().time) {
            return pointList.last()
        }
        var preCureStatePoint: StatePoint? = null
        var nextCureStatePoint: StatePoint? = null

        for (i in 0 until pointList.size - 1) {
            val pre = pointList[i]
            val next = pointList[i + 1]
            if (timeStamp >= pre.time && timeStamp < next.time) {
                preCureStatePoint = pre
                nextCureStatePoint = next
                break
            }
        }
        if (preCureStatePoint == null || nextCureStatePoint == null) {
            return null
        }
        return smoothHandle(
            timeStamp,
            preCureStatePoint,
            nextCureStatePoint,
            getInterpolation,
            smoothBySlerp,
            constraintRatio,
            fovInterpCurve
        ).apply {
            // modelAlpha is taken from the earlier point and is not blended.
            modelAlpha = preCureStatePoint.modelAlpha
        }
    }

    /**
     * Progress runs from 0 at curPoint.time toward 1 at nextPoint.time and is eased by
     * getInterpolation when it holds a function. Example: times 2 and 4 with timeStamp 3 give 0.5,
     * so with no easing fov 60 and 80 blend to 70. When curPoint == nextPoint, progress is fixed
     * at 1 without dividing by the interval.
     */
    fun smoothHandle(
        timeStamp: Double,
        curPoint: StatePoint,
        nextPoint: StatePoint,
        getInterpolation: Insta360InterpolatorEnum?,
        smoothBySlerp: Boolean,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): StatePoint {
        val smoothedX: Float = if ((curPoint == nextPoint)) {
            1f
        } else {
            val smoothedTimeStamp = (timeStamp - curPoint.time)
            val duration = (nextPoint.time - curPoint.time)
            val animationProcess = smoothedTimeStamp.toFloat() * 1f / duration.toFloat()
            getInterpolation?.getInterpolation?.invoke(animationProcess) ?: animationProcess
        }

        // Pre-roll is always lerped on its own, outside the quaternion.
        val newPreRoll =
            (curPoint.preRoll + (nextPoint.preRoll - curPoint.preRoll) * smoothedX).toDouble()
        var newFov = (curPoint.fov + (nextPoint.fov - curPoint.fov) * smoothedX).toDouble()
        var newDistance =
            (curPoint.distance + (nextPoint.distance - curPoint.distance) * smoothedX).toDouble()

        // With both a curve and a ratio, the lerped fov and distance are discarded. Each
        // endpoint's camera Y fov and distance become real X fov at aspect ratio[0] / ratio[1],
        // those two values are lerped, and the curve maps the result back to camera fov and
        // distance. constraintRatio needs at least two entries; {16, 9} gives an aspect of about
        // 1.78.
        if (fovInterpCurve != null && constraintRatio != null) {
            val aspect = (1f * constraintRatio[0] / constraintRatio[1]).toDouble()
            var realSquareFovRad = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                curPoint.fov.toDouble(),
                curPoint.distance.toDouble(),
                aspect.toFloat()
            )
            val realSquareFovRad2 = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                nextPoint.fov.toDouble(),
                nextPoint.distance.toDouble(),
                aspect.toFloat()
            )
            realSquareFovRad =
                realSquareFovRad + (realSquareFovRad2 - realSquareFovRad) * smoothedX
            val fovAndDistance = fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(realSquareFovRad)
            newFov = fovAndDistance.fov
            newDistance = fovAndDistance.distance
        }

        val statePoint: StatePoint
        // The slerped quaternion goes into a fresh Quaternionf and is decoded to Euler angles.
        // positionValues is null in both branches.
        if (smoothBySlerp) {
            val nQuaternion: Quaternionf = buildQuaternion(curPoint).slerp(
                buildQuaternion(nextPoint),
                smoothedX,
                Quaternionf()
            )
            statePoint =
                if (curPoint.roll == 0f && nextPoint.roll == 0f) { //当前区间两端都不需要 roll 缓动
                    buildStatePointWithoutRoll(
                        nQuaternion, newPreRoll.toFloat(), newFov.toFloat(),
                        newDistance.toFloat(), timeStamp, null
                    )
                } else {
                    buildStatePoint(
                        nQuaternion, newPreRoll.toFloat(), newFov.toFloat(),
                        newDistance.toFloat(), timeStamp, null
                    )
                }
        } else {
            // Without slerp, yaw, pitch and roll are lerped as plain numbers and roll is kept; for
            // example, yaw 10 to 30 at progress 0.25 gives 15.
            val curRoll =
                (curPoint.roll + (nextPoint.roll - curPoint.roll) * smoothedX)
            val curPitch =
                (curPoint.pitch + (nextPoint.pitch - curPoint.pitch) * smoothedX)
            val curYaw =
                (curPoint.yaw + (nextPoint.yaw - curPoint.yaw) * smoothedX)

            statePoint =
                buildStatePoint(
                    curYaw, curPitch, curRoll, newPreRoll.toFloat(), newFov.toFloat(),
                    newDistance.toFloat(), timeStamp, null
                )
        }
        return statePoint
    }

    /**
     * Copies each argument into a new StatePoint. modelAlpha is left as StatePoint() sets it,
     * which is why buildRecordTranPoint assigns it afterwards.
     */
    fun buildStatePoint(
        yaw: Float,
        pitch: Float,
        roll: Float,
        preRoll: Float,
        fov: Float,
        distance: Float,
        timeStamp: Double,
        positionValues: DoubleArray?
    ): StatePoint {
        val statePoint = StatePoint()
        statePoint.yaw = yaw
        statePoint.pitch = pitch
        statePoint.roll = roll
        statePoint.preRoll = preRoll
        statePoint.fov = fov
        statePoint.distance = distance
        statePoint.time = timeStamp
        statePoint.positionValues = positionValues
        return statePoint
    }

    /**
     * Decodes the quaternion with eulerAnglesYZX and reads indices 0, 1 and 2 as yaw, pitch and
     * roll. fov, distance and preRoll are copied as given.
     */
    fun buildStatePoint(
        quaternionf: Quaternionf,
        preRoll: Float,
        fov: Float,
        distance: Float,
        timeStamp: Double,
        positionValues: DoubleArray?
    ): StatePoint {
        val statePoint = StatePoint()
        statePoint.time = timeStamp
        statePoint.fov = fov
        statePoint.distance = distance
        statePoint.positionValues = positionValues
        val mulYZX: FloatArray = eulerAnglesYZX(quaternionf)
        statePoint.yaw = mulYZX[0]
        statePoint.pitch = mulYZX[1]
        statePoint.roll = mulYZX[2]
        statePoint.preRoll = preRoll
        return statePoint
    }

    /**
     * Works like the quaternion buildStatePoint except that roll is set to 0. Yaw and pitch still
     * come straight from the decoded quaternion.
     */
    fun buildStatePointWithoutRoll(
        quaternionf: Quaternionf,
        preRoll: Float,
        fov: Float,
        distance: Float,
        timeStamp: Double,
        positionValues: DoubleArray?
    ): StatePoint {
        val statePoint = StatePoint()
        statePoint.time = timeStamp
        statePoint.fov = fov
        statePoint.distance = distance
        statePoint.positionValues = positionValues
        val mulYZX: FloatArray = eulerAnglesYZX(quaternionf)
        statePoint.yaw = mulYZX[0]
        statePoint.pitch = mulYZX[1]
        statePoint.roll = 0f
        statePoint.preRoll = preRoll
        return statePoint
    }
}
