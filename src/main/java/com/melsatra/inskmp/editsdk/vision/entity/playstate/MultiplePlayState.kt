/*
 * Combines one main state with a list of sub-states. getTransformPoint asks a TransformPointHelper
 * first, which setPlayStateList feeds with the sub and bottom lists, and falls back to the main
 * state when the helper yields null. The first and last points are picked from the main and sub
 * states by time, then cached on the first non-null result. Start and end trimming is passed down
 * to every child that lies outside the new bound.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

class MultiplePlayState : PlayState() {
    private var mTransformPointHelper: TransformPointHelper = TransformPointHelper()
    private var mSubPlayStateList: List<IPlayState>? = null
    private var mMainPlayState: IPlayState? = null

    // 缓存一下计算的首尾点
    private var mFirstStatePoint: StatePoint? = null
    private var mLastStatePoint: StatePoint? = null

    override fun getTransformPoint(
        ptsMs: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        curve: IFovInterpCurve?,
        bottomPoint: StatePoint?
    ): StatePoint? {
        // The helper works only from the lists given to setPlayStateList. Before that call it has
        // no states of its own.
        var statePoint = mTransformPointHelper.getTransformPoint(ptsMs, srcTimeMs, mediaTimeMs, clipRepeatPtsMs, true, constraintRatio, curve)
        if (statePoint == null) {
            // The main state sees the full argument set, including bottomPoint, which the helper
            // call does not receive.
            statePoint = mMainPlayState?.getTransformPoint(ptsMs, srcTimeMs, mediaTimeMs, clipRepeatPtsMs, constraintRatio, curve, bottomPoint)
        }
        return statePoint
    }

    /**
     * The sub list is kept separately because first/last selection and trimming walk it directly.
     * The bottom list only reaches the helper.
     */
    fun setPlayStateList(list: List<IPlayState>?, bottomList: List<IPlayState>?) {
        mSubPlayStateList = list
        mTransformPointHelper.setStateList(list, bottomList)
    }

    fun setMainPlayState(playState: IPlayState?) {
        mMainPlayState = playState
    }

    override fun getLastPoint(constraintRatio: IntArray?): StatePoint? {
        if (mLastStatePoint != null) {
            return mLastStatePoint
        }
        var lastPlayState = mMainPlayState
        mSubPlayStateList?.forEach {
            // Using >= means a later sub state wins a tie. For example, main ends at 5000 and subs
            // end at 4000 and 5000: the 5000 sub is chosen. With no main state the comparison
            // starts from 0.0, so any sub with a non-negative end replaces it.
            if (it.getLastPointTime(constraintRatio) >= (lastPlayState?.getLastPointTime(constraintRatio) ?: 0.0)) {
                lastPlayState = it
            }
        }
        // Only a non-null point is cached. A null result is recomputed on every call, while a
        // cached point is returned as is on later calls.
        lastPlayState?.getLastPoint(constraintRatio)?.apply {
            mLastStatePoint = this
            return this
        }
        return null
    }

    override fun clone(): IPlayState {
        // Child states are cloned through their own clone. The helper and cached points are
        // duplicated with copy, so the clone does not hold the original's instances of these
        // objects.
        val state = super.clone() as MultiplePlayState
        state.apply {
            mTransformPointHelper = this@MultiplePlayState.mTransformPointHelper.copy()
            mMainPlayState = this@MultiplePlayState.mMainPlayState?.clone()
            mSubPlayStateList = this@MultiplePlayState.mSubPlayStateList?.map { it.clone() }?.toMutableList()
            mFirstStatePoint = this@MultiplePlayState.mFirstStatePoint?.copy()
            mLastStatePoint = this@MultiplePlayState.mLastStatePoint?.copy()
        }
        return state
    }

    override fun getFirstPoint(constraintRatio: IntArray?): StatePoint? {
        if (mFirstStatePoint != null) {
            return mFirstStatePoint
        }
        var firstPlayState = mMainPlayState
        mSubPlayStateList?.forEach {
            // Using <= means the later sub state wins a tie. With no main state, the first sub
            // state is taken and the comparison continues from it.
            if (it.getStartPointTime(constraintRatio) <= (firstPlayState?.getStartPointTime(constraintRatio) ?: Double.MAX_VALUE)) {
                firstPlayState = it
            }
        }
        // As in getLastPoint, only a non-null first point is stored for later calls.
        firstPlayState?.getFirstPoint(constraintRatio)?.apply {
            mFirstStatePoint = this
            return this
        }
        return null
    }

    /**
     * Only children that start before the new time are moved. With a start of 2000, a main state
     * starting at 1000 moves to 2000, and a sub starting at 3000 is left alone.
     */
    override fun setStartTime(timeMs: Double) {
        super.setStartTime(timeMs)
        mMainPlayState?.apply {
            if (getStartPointTime(null) < timeMs) {
                setStartTime(timeMs)
            }
        }
        mSubPlayStateList?.forEach {
            if (it.getStartPointTime(null) < timeMs) {
                it.setStartTime(timeMs)
            }
        }
    }

    /**
     * This mirrors setStartTime. Only children ending after timeMs are cut. Children that already
     * end earlier keep their own end.
     */
    override fun setEndTime(timeMs: Double) {
        super.setEndTime(timeMs)
        mMainPlayState?.apply {
            if (getLastPointTime(null) > timeMs) {
                setEndTime(timeMs)
            }
        }
        mSubPlayStateList?.forEach {
            if (it.getLastPointTime(null) > timeMs) {
                it.setEndTime(timeMs)
            }
        }
    }

    override fun createEmptyInstance(): PlayState {
        return MultiplePlayState()
    }
}
