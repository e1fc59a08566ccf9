/*
 * Stores pivot keyframes and, for a given timestamp, returns an orientation sampled from a
 * smoothed curve through them. Keyframes come in through addLastPivotOriginalPoint, which keeps
 * mStatePointList sorted and mirrors each point into mPointList through addLastPoint. Matching
 * points relative to the bottom layer are added separately through addLastPointWithoutBottom. On
 * first use, getTransformPoint builds smoothPoints from both lists and reuses it afterwards;
 * setBottomPlayState clears it so the next call rebuilds it. Each query finds the keyframe
 * segment, eases the progress, samples the curve, and adds the bottom orientation when a bottom
 * point is given.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.SmoothPoint
import com.melsatra.inskmp.editsdk.bmg.SmoothPoints
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.utils.isGreaterOrEqual
import com.melsatra.inskmp.editsdk.utils.isLessOrEqual
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum
import kotlin.math.max
import kotlin.math.min
import com.melsatra.inskmp.editsdk.vision.ext.priority

class PivotPointState2 : PlayState() {

    /**
     * Bottom layers read by getBottomStatePointByTime when a keyframe has no matching point
     * without bottom.
     */
    private var mBottomPlayState: List<IPlayState>? = null

    var converter: PlayStateUtils.IRecordConverter? = null

    /**
     * When false, smoothPoints is not built here, so sampling uses whatever smoothPoints already
     * holds, or zeros if it is null.
     */
    var needSmoothPoints = true

    /**
     * Holds orientations relative to the bottom layer; beyond the single-keyframe case,
     * getTransformPoint returns null unless this list is non-empty and the same size as
     * mStatePointList.
     */
    private var mStatePointWithoutBottom = mutableListOf<StatePoint?>()

    /**
     * Kept sorted by statePoint.time, so index 0 is the earliest keyframe.
     */
    private val mStatePointList = mutableListOf<PivotOriginalPoint>()

    /**
     * Per-segment easing, picked by a timeStamp in [preTime, lastTime) of the segment being
     * sampled.
     */
    var playStateInterpolatorList: MutableList<KMPPlayStateInterpolator>? = null

    override fun createEmptyInstance() = PivotPointState2()

    // Deep-copies the bottom states, the points without bottom and the interpolators
    override fun clone(): IPlayState {
        val state = super.clone() as PivotPointState2
        state.mBottomPlayState = mBottomPlayState?.map { it.clone() }?.toMutableList()
        state.mStatePointWithoutBottom = mStatePointWithoutBottom.map { it?.copy() }.toMutableList()
        state.playStateInterpolatorList = playStateInterpolatorList?.map { it.copy() }?.toMutableList()
        return state
    }

    override fun addLastPoint(point: StatePoint?) {
        super.addLastPoint(point)

        // Keeps mPointList in ascending time order; the segment search in getTransformPoint
        // depends on this.
        if (mPointList.size > 1) {
            mPointList.sortBy {
                it.time
            }
        }
    }

    fun addLastPivotOriginalPoint(pointState2: PivotOriginalPoint?) {
        pointState2?.run {
            mStatePointList.add(this)
            if (mStatePointList.size > 1) {
                mStatePointList.sortBy {
                    it.statePoint.time
                }
            }
            // Passes the same StatePoint into mPointList, so both lists are ordered by the same
            // times.
            addLastPoint(statePoint)
        }
    }

    fun getLastPivotOriginalPoint(): PivotOriginalPoint? {
        // Returns the earliest keyframe, or null when there are none.
        return mStatePointList.getOrNull(0)
    }

    override fun removeLastPoint() {
        super.removeLastPoint()
        // The guard stops removeAt from throwing on an empty list.
        if (mStatePointWithoutBottom.isNotEmpty()) {
            mStatePointWithoutBottom.removeAt(mStatePointWithoutBottom.size - 1)
        }
    }

    fun setBottomPlayState(bottomPlayState: List<IPlayState>?) {
        mBottomPlayState = bottomPlayState
        // The curve's relative angles depend on the bottom layers, so clearing it forces a rebuild
        // on the next query.
        smoothPoints = null
    }

    fun addLastPointWithoutBottom(statePoint: StatePoint?) {
        mStatePointWithoutBottom.add(statePoint)
    }

    fun getFirstPointWithoutBottom(): StatePoint? {
        return mStatePointWithoutBottom.getOrNull(0)
    }

    override fun getTransformPoint(timestamp: Double, srcTimeMs: Double, mediaTimeMs: Double, clipRepeatPtsMs: Double, constraintRatio: IntArray?, fovInterpCurve: IFovInterpCurve?, bottomStatePoint: StatePoint?): StatePoint? {
        // A single keyframe yields a point only at its exact time; any other timestamp gets null.
        if (mStatePointList.size == 1) {
            if (mStatePointList.firstOrNull()?.statePoint?.time == timestamp) {
                return getConvertPoint(mStatePointList.first().statePoint, mStatePointList.first().originalRatio, mStatePointList.first().originalDewarp, constraintRatio, fovInterpCurve)
            }
            return null
        }
        if (mStatePointWithoutBottom.isNotEmpty() && mStatePointWithoutBottom.size == mStatePointList.size) {
            // For each keyframe, converts it to the constraint ratio and uses the point without
            // bottom that has the same time. If there is none, it subtracts the bottom orientation
            // at that time, e.g. converted yaw 30 and bottom yaw 10 give 20.
            if (smoothPoints == null && needSmoothPoints) {
                val smoothPointList = mutableListOf<SmoothPoint>()
                for (j in 0 until mStatePointWithoutBottom.size) {
                    val pointState2 = mStatePointList[j]
                    val convertPoint = getConvertPoint(pointState2.statePoint, pointState2.originalRatio, pointState2.originalDewarp, constraintRatio, fovInterpCurve)

                    var statePoint = mStatePointWithoutBottom.find {
                        it != null && it.time == convertPoint.time
                    }
                    if (statePoint == null) {
                        val bottomStatePoint1 = getBottomStatePointByTime(convertPoint.time, convertPoint.time, constraintRatio, fovInterpCurve)
                        statePoint = StatePoint()
                        statePoint.time = convertPoint.time
                        statePoint.fov = convertPoint.fov
                        statePoint.distance = convertPoint.distance
                        statePoint.yaw = convertPoint.yaw - bottomStatePoint1.yaw
                        statePoint.pitch = convertPoint.pitch - bottomStatePoint1.pitch
                        statePoint.preRoll = convertPoint.preRoll - bottomStatePoint1.preRoll
                    }

                    // When both a curve and a ratio are given, the stored fov is the real X FOV
                    // for aspect constraintRatio[0]/constraintRatio[1], e.g. 16/9 ≈ 1.78. The
                    // keyframe offsets are added to the angles, and preRoll also takes rollOffset.
                    val smoothPoint = SmoothPoint(
                        statePoint.time,
                        fovInterpCurve?.let { curve ->
                            constraintRatio?.let {
                                curve.getInterpGetRealXFovRadWithYFovRad(
                                    convertPoint.fov.toDouble(),
                                    convertPoint.distance.toDouble(),
                                    constraintRatio[0] * 1f / constraintRatio[1]
                                )
                            }
                        }?.toFloat() ?: convertPoint.fov,
                        convertPoint.distance,
                        statePoint.yaw + (pointState2.originalOffset?.yawOffset ?: 0f),
                        statePoint.pitch + (pointState2.originalOffset?.pitchOffset ?: 0f),
                        statePoint.roll + (pointState2.originalOffset?.rollOffset ?: 0f),
                        statePoint.preRoll + (pointState2.originalOffset?.rollOffset ?: 0f)
                    )
                    smoothPointList.add(smoothPoint)
                }
                smoothPoints = SmoothPoints(smoothPointList)
                // Prepares the curve before any getPoint call.
                smoothPoints?.prepare()
            }
            val firstPoint = mStatePointList.first().statePoint.time
            val lastPoint = mStatePointList.last().statePoint.time
            // Timestamps outside the keyframe range return null, except ones past the last time
            // that isLessOrEqual still accepts.
            if (mStatePointList.size <= 1 || timestamp < firstPoint || (timestamp > lastPoint && !isLessOrEqual(timestamp, lastPoint))) {
                return null
            }
            var index = 0
            // Takes the first segment whose bounds contain the timestamp; index stays 0 if none
            // does.
            for (i in 0 until mPointList.size - 1) {
                if (timestamp >= mPointList[i].time && timestamp <= mPointList[i + 1].time) {
                    index = i
                    break
                }
            }

            val preTime = mPointList[index].time
            val lastTime = mPointList[index + 1].time

            val totalDuration = lastTime - preTime
            // Linear progress within the segment: preTime 1000, lastTime 3000 and timestamp 1500
            // give 0.25. A zero-length segment gives 0.
            var defaultTimeProgress = if (totalDuration > 0) {
                ((timestamp - preTime) * 1.0f / totalDuration).toFloat()
            } else {
                0f
            }

            val playStateInterpolator =
                playStateInterpolatorList?.find { it.timeStamp in preTime..<lastTime }?.interpolatorEnum

            // Depends on segment length: 5000 ms gives 1-2000/5000=0.6, 2000 ms gives 0.5, 800 ms
            // gives 1-500/800=0.375, and under 500 ms gives 0.
            var delayedTransitionMaxProgress = when {
                totalDuration >= 4000 -> {
                    (1.0f - 2000.0f / totalDuration).toFloat()
                }

                totalDuration >= 1000 -> 0.5f
                totalDuration >= 500 -> (1.0f - 500.0f / totalDuration).toFloat()
                else -> 0f
            }

            var delayedTransition = when (playStateInterpolator) {
                KMPPlayStateInterpolatorEnum.DELAYED_TRANSITION -> {
                    delayedTransitionMaxProgress
                }

                // For a 1000 ms segment this is (1000-100)/1000=0.9.
                KMPPlayStateInterpolatorEnum.HARD_CUT -> {
                    ((totalDuration - 100.0f) / totalDuration).toFloat()
                }

                else -> {
                    0f
                }
            }

            // A segment interpolator takes precedence over the inherited interpolator; with
            // neither, progress stays linear.
            playStateInterpolator?.let {
                defaultTimeProgress = it.transform(defaultTimeProgress.toFloat(), delayedTransition)
            } ?: interpolator?.let {
                defaultTimeProgress = it.getInterpolation(defaultTimeProgress)
            }
            // Maps progress back to a time clamped to the segment, e.g. 0.25 over 1000 to 3000
            // gives 1500.
            val progress = max(preTime, min(lastTime, defaultTimeProgress * totalDuration + preTime))
            val point = smoothPoints?.getPoint(progress)
            var yFov = point?.fov
            var yDistance = point?.distance

            // Turns the sampled real X FOV back into the camera Y fov and distance; with no curve
            // or ratio, the sampled values are used as they are.
            if (fovInterpCurve != null && constraintRatio != null) {
                yFov = fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(point?.fov?.toDouble() ?: 0.0).fov.toFloat()
                yDistance = fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(point?.fov?.toDouble() ?: 0.0).distance.toFloat()
            }

            val statePoint = StatePoint()
            statePoint.distance = yDistance ?: 0f
            statePoint.time = timestamp
            statePoint.fov = yFov ?: 0f
            // With a bottom point, yaw, pitch and preRoll are the bottom values plus the curve's
            // relative values and roll keeps its default. Without one, the curve values are
            // absolute and roll is set to 0.
            if (bottomStatePoint != null) {
                statePoint.yaw = bottomStatePoint.yaw + (point?.yaw ?: 0f)
                statePoint.pitch = bottomStatePoint.pitch + (point?.pitch ?: 0f)
                statePoint.preRoll = bottomStatePoint.preRoll + (point?.preRoll ?: 0f)
            } else {
                statePoint.yaw = point?.yaw ?: 0f
                statePoint.pitch = point?.pitch ?: 0f
                statePoint.roll = 0f
                statePoint.preRoll = point?.preRoll ?: 0f
            }
            return statePoint
        }
        return null
    }

    /**
     * Walks the bottom states in list order and keeps the last non-transition state whose
     * start-to-last range covers srcTime. It stops at the first state starting after srcTime, or
     * when the next state has a lower priority. Returns an empty StatePoint if no state matches or
     * the match returns null.
     */
    private fun getBottomStatePointByTime(srcTime: Double, frameSrcTime: Double, constraintRatio: IntArray?, fovInterpCurve: IFovInterpCurve?): StatePoint {
        val bottomPlayState = mBottomPlayState
        if (bottomPlayState == null) {
            return StatePoint()
        }
        var maxPriorityIndex = -1
        for (j in bottomPlayState.indices) {
            if (isGreaterOrEqual(srcTime, bottomPlayState[j].getStartPointTime(null))) {
                if (isLessOrEqual(srcTime, bottomPlayState[j].getLastPointTime(null)) && (bottomPlayState[j] !is TransitionState && bottomPlayState[j] !is TransitionState2)) {
                    maxPriorityIndex = j
                    if (j + 1 < bottomPlayState.size && bottomPlayState[j + 1].priority < bottomPlayState[j].priority) {
                        break
                    }
                }
            } else {
                break
            }
        }
        return if (maxPriorityIndex > -1) {
            bottomPlayState[maxPriorityIndex].getTransformPoint(srcTime, frameSrcTime, 0.0, 0.0, constraintRatio, fovInterpCurve, null)
                ?: StatePoint()
        } else StatePoint()
    }

    private fun getConvertPoint(statePoint: StatePoint, recordRatio: IntArray?, recordDewarp: Boolean?, constraintRatio: IntArray?, fovInterpCurve: IFovInterpCurve?): StatePoint {
        // Without a record ratio the point is returned unchanged, as it is when converter is null
        // or returns null.
        if (recordRatio == null) return statePoint
        return converter?.convert(statePoint, recordRatio, recordDewarp
            ?: false, constraintRatio, fovInterpCurve?.fovInterpCurveConfig?.deDistort
            ?: false, null) ?: statePoint
    }

}
