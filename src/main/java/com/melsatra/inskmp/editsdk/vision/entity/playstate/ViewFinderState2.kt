/*
 * Models a play state covering a start and end time, where every state point comes from an
 * injected IStatePointProvider. The first and last points are fetched lazily from the provider at
 * the start and end times and then cached. Changing either time drops the matching cached point,
 * so the next read queries the provider again. The offset is kept locally and also pushed into the
 * provider. clone keeps the cached points and settings on a copied provider. trimToNewPlayState
 * builds a fresh state for a new range that carries only a copied offset.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider

class ViewFinderState2(
    @Transient private val mStatePointProvider: IStatePointProvider?,
    @Transient private var mStartTime: Double,
    @Transient private var mEndTime: Double,
) : IPlayState {
    var mPriority: Int = 0

    var mIsForceControl: Boolean = true

    /**
     * Cached boundary points. Null means not yet fetched or the provider returned null, and in
     * either case the next getter call queries the provider again.
     */
    private var mFirstPoint: StatePoint? = null
    private var mLastPoint: StatePoint? = null

    private var mStatePointOffset: StatePointOffset? = null

    override fun clone(): IPlayState {
        // The provider is copied, but the cached StatePoint and offset references are assigned
        // as-is, so the clone shares those objects with this state.
        return ViewFinderState2(mStatePointProvider?.copy(), mStartTime, mEndTime).apply {
            mFirstPoint = this@ViewFinderState2.mFirstPoint
            mLastPoint = this@ViewFinderState2.mLastPoint
            mPriority = this@ViewFinderState2.mPriority
            mStatePointOffset = this@ViewFinderState2.mStatePointOffset
            mIsForceControl = this@ViewFinderState2.mIsForceControl
        }
    }

    /**
     * Ignored, because the last point is only ever derived from the provider at mEndTime.
     */
    override fun addLastPoint(statePoint: StatePoint?) {
        // do nothing
    }

    override fun getStatePointOffset(): StatePointOffset? {
        return mStatePointOffset
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        mStatePointOffset = offset
        // Forwarding the offset lets points the provider returns later reflect it. A null provider
        // only updates the local field.
        mStatePointProvider?.setStatePointOffset(offset)
    }

    override fun setEndTime(endTime: Double) {
        mEndTime = endTime
        // Clearing the cache makes the next getLastPoint query the provider at the new end time.
        mLastPoint = null
    }

    override fun setStartTime(startTime: Double) {
        mStartTime = startTime
        mFirstPoint = null
    }

    override fun removeLastPoint() {
        // do nothing
    }

    override fun setIsForceControl(isForceControl: Boolean) {
        mIsForceControl = isForceControl
    }

    override fun isForceControl(): Boolean {
        return mIsForceControl
    }

    override fun setPriority(priority: Int) {
        mPriority = priority
    }

    override fun getPriority(): Int {
        return mPriority
    }

    override fun getFirstPoint(
        constraintRatio: IntArray?,
    ): StatePoint? {
        val firstPoint = mFirstPoint
        if (firstPoint != null) return firstPoint

        // Queries with both time arguments set to mStartTime, zero media and repeat times, and no
        // curve or bottom point. The cache ignores constraintRatio, so a later call with a
        // different ratio gets the point computed for the first ratio.
        val statePoint = mStatePointProvider?.getStatePoint(mStartTime, mStartTime, 0.0, 0.0, constraintRatio, null, null)
        mFirstPoint = statePoint
        return statePoint
    }

    override fun getLastPoint(
        constraintRatio: IntArray?,
    ): StatePoint? {
        val lastPoint = mLastPoint
        if (lastPoint != null) return lastPoint

        val statePoint = mStatePointProvider?.getStatePoint(mEndTime, mEndTime, 0.0, 0.0, constraintRatio, null, null)
        mLastPoint = statePoint
        return statePoint
    }

    override fun getStartPointTime(
        constraintRatio: IntArray?,
    ): Double {
        return mStartTime
    }

    override fun getLastPointTime(
        constraintRatio: IntArray?,
    ): Double {
        return mEndTime
    }

    override fun getTransformPoint(
        timeStamp: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?,
    ): StatePoint? {
        // Not cached, unlike the boundary points: every call goes to the provider and returns null
        // when there is no provider.
        return mStatePointProvider?.getStatePoint(
            timeStamp, srcTimeMs, mediaTimeMs, clipRepeatPtsMs,
            constraintRatio, fovInterpCurve, bottomStatePoint
        )
    }

    /**
     * Falls back to the original provider instance when the copy is null. The new state starts
     * with no cached points, priority 0 and force control true.
     */
    fun trimToNewPlayState(startAbsTimeUS: Double, endAbsTimeUS: Double): ViewFinderState2 {
        val trimState = ViewFinderState2(
            mStatePointProvider?.copy() ?: mStatePointProvider,
            startAbsTimeUS,
            endAbsTimeUS
        )
        // Assigned directly to the field, so unlike setStatePointOffset the copied offset is not
        // forwarded to the new state's provider.
        trimState.mStatePointOffset = mStatePointOffset?.copy()
        return trimState
    }
}
