/*
 * Keeps a list of state points for one play segment and works out which point applies at the
 * segment's start and end times, adding an optional yaw, pitch, roll, fov and distance offset to
 * the points it returns. The pointList setter pads the list with clones at the start and end
 * times, so setStartTime and setEndTime must be called before the points are assigned for that
 * padding to happen. getFirstPoint and getLastPoint clone a point before retiming or offsetting
 * it. getStartPointTime, getLastPointTime and toString all go through those two methods, and
 * subclasses supply createEmptyInstance, which clone fills in.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.SmoothPoints
import com.melsatra.inskmp.editsdk.utils.hashOf
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum

abstract class PlayState : IPlayState {

    /**
     * Added to the points that getFirstPoint and getLastPoint return, by way of applyOffset; null
     * means no offset.
     */
    protected var mStatePointOffset: StatePointOffset? = null

    protected var smoothPoints: SmoothPoints? = null
    var interpolator: Insta360InterpolatorEnum? = null
    var isSmoothBySlerp = false
    protected var mPointList: MutableList<StatePoint> = mutableListOf()
    protected var mPriority = Priority.SPECIAL.value
    /**
     * -1 means unset. getFirstPoint and getLastPoint only clamp when the value is above 0, while
     * the pointList setter pads at any start of 0 or more, so a start of 0 pads but does not
     * clamp.
     */
    protected var mStartTime = -1.0
    protected var mEndTime = -1.0
    protected var mIsForceControl = true

    var pointList: List<StatePoint>
        get() = this.mPointList
        set(value) {
            // The checks below read the caller's list and not the padded copy, so both tests see
            // the caller's own first and last points.
            mPointList = value.toMutableList()
            // With a start of 500 and a first point at 1000, a copy of that first point with time
            // 500 is put at the front.
            if (value.isNotEmpty() && mStartTime >= 0 && value.first().time > mStartTime) {
                val point = value.first().clone().apply {
                    time = mStartTime
                }
                mPointList.add(0, point)
            }
            // With an end of 3000 and a last point at 2000, a copy with time 3000 is added at the
            // end. With the default end of -1, nothing is added unless the last time is below -1.
            if (value.isNotEmpty() && value.last().time < mEndTime) {
                val point = value.last().clone().apply {
                    time = mEndTime
                }
                mPointList.add(point)
            }
        }

    override fun getPriority(): Int = this.mPriority

    override fun setPriority(priority: Int) {
        mPriority = priority
    }


    override fun getFirstPoint(constraintRatio: IntArray?): StatePoint? {
        val statePoint = if (mStartTime > 0) {
            // With points at 0, 1000 and 2000 and a start of 1500, index 2 is found and the point
            // at 1000 is cloned with time 1500, so the point in effect at the start wins. An empty
            // list gives no point.
            val pointIndex = mPointList.indexOfFirst { it.time > mStartTime }
            when {
                pointIndex > 0 -> {
                    mPointList[pointIndex - 1].clone()
                }

                // The start lies before every point, so the first point is moved back to the
                // start.
                pointIndex == 0 -> {
                    mPointList[pointIndex].clone()
                }

                else -> {
                    // No point lies after the start, so the last point stays in effect.
                    mPointList.lastOrNull()?.clone()
                }
            }?.apply {
                time = mStartTime
            }
        } else {
            mPointList.firstOrNull()?.clone()
        }
        // The offset is applied to the clone, so the stored point keeps its values.
        return statePoint?.applyOffset()
    }

    override fun getLastPoint(constraintRatio: IntArray?): StatePoint? {
        val statePoint = if (mEndTime > 0) {
            // Unlike getFirstPoint, this takes the following point. With points at 0, 1000 and
            // 2000 and an end of 1500, index 1 is found and the point at 2000 is cloned with time
            // 1500. An empty list gives no point.
            val pointIndex = mPointList.indexOfLast { it.time < mEndTime }
            when {
                pointIndex < mPointList.size - 1 -> {
                    mPointList[pointIndex + 1].clone()
                }

                pointIndex >= 0 -> {
                    mPointList[pointIndex].clone()
                }

                else -> {
                    // Reached only when the list is empty, which gives null.
                    mPointList.firstOrNull()?.clone()
                }
            }?.apply {
                time = mEndTime
            }
        } else {
            mPointList.lastOrNull()?.clone()
        }
        return statePoint?.applyOffset()
    }

    override fun getStartPointTime(constraintRatio: IntArray?): Double {
        // Gives -1 when there are no points.
        return this.getFirstPoint(constraintRatio)?.time ?: -1.0
    }

    override fun getLastPointTime(constraintRatio: IntArray?): Double {
        return this.getLastPoint(constraintRatio)?.time ?: -1.0
    }

    override fun setStartTime(time: Double) {
        mStartTime = time
    }

    override fun setEndTime(time: Double) {
        mEndTime = time
    }

    override fun addLastPoint(point: StatePoint?) {
        // Null is ignored. The point is added as it is, with no sorting by time.
        point ?: return
        mPointList.add(point)
    }

    override fun removeLastPoint() {
        if (mPointList.isNotEmpty()) {
            mPointList.removeAt(mPointList.size - 1)
        }
    }


    override fun getStatePointOffset(): StatePointOffset? {
        return mStatePointOffset
    }

    override fun setStatePointOffset(statePointOffset: StatePointOffset?) {
        mStatePointOffset = statePointOffset
    }


    override fun hashCode(): Int {
        // Only the points, in their order, go into the hash. States that differ only in priority,
        // times, offset or flags hash the same.
        var result = 17
        for (point in mPointList) {
            result = 31 * result + hashOf(
                point.distance,
                point.fov,
                point.pitch,
                point.positionValues?.toTypedArray(),
                point.roll,
                point.time,
                point.yaw,
                point.preRoll
            )
        }
        return result
    }


    override fun isForceControl(): Boolean {
        return mIsForceControl
    }

    override fun setIsForceControl(isForceControl: Boolean) {
        mIsForceControl = isForceControl
    }


    override fun toString(): String {
        val type = this::class.simpleName
        // Reports the start and end as getFirstPoint and getLastPoint work them out, clamped to
        // the set times, or -1 when there are no points.
        val startTime = getStartPointTime(null)
        val endTime = getLastPointTime(null)
        val offset = mStatePointOffset
        val priority = mPriority
        return "type=$type, startTime=$startTime, endTime=$endTime, offset=$offset, priority=$priority"
    }


    /**
     * Changes the receiver in place and is only called on clones. The roll offset goes into
     * preRoll, not roll.
     */
    private fun StatePoint.applyOffset(): StatePoint {
        mStatePointOffset?.let { offset ->
            yaw += offset.yawOffset
            preRoll += offset.rollOffset
            pitch += offset.pitchOffset
            fov += offset.fovOffset
            distance += offset.distanceOffset
        }
        return this
    }

    override fun clone(): IPlayState {
        return this.createEmptyInstance().let {
            it.interpolator = interpolator
            it.isSmoothBySlerp = isSmoothBySlerp
            // Each point is copied, so changing a point in the clone does not reach this state's
            // points.
            it.mPointList = this.mPointList.toList().map { point -> point.copy() }.toMutableList()
            it.mStatePointOffset = mStatePointOffset?.copy()
            it.mPriority = mPriority
            it.mStartTime = mStartTime
            it.mEndTime = mEndTime
            it.mIsForceControl = mIsForceControl
            it
        }
    }

    protected abstract fun createEmptyInstance(): PlayState
}
