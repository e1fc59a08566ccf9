/*
 * Holds an ordered list of play states plus a second "bottom" list, and answers time queries
 * against them under a shared lock. getTransformPoint picks the applicable state in each list with
 * findPlayState. It evaluates the bottom state first and hands that point to the top state's own
 * getTransformPoint. The find-last-affected methods walk the top list for the latest started
 * state, cap the time at that state's last point, and feed the result back into getTransformPoint.
 * Every public method takes lock.mLock, and several call each other while holding it, so the lock
 * must be reentrant.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.utils.isGreaterOrEqual
import com.melsatra.inskmp.editsdk.utils.isLessOrEqual
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import kotlin.concurrent.withLock
import kotlin.jvm.Transient
import kotlin.math.min

data class TransformPointHelper(
    val mStateList: MutableList<IPlayState> = ArrayList(),
    val mBottomPlayStateList: MutableList<IPlayState> = ArrayList()
) {

    @Transient
    val lock = ReentrantLock()

    /**
     * Replaces the contents of both lists: clear() runs first, re-entering the held lock, and then
     * the given lists are appended, so a null argument leaves that list empty rather than
     * unchanged.
     */
    fun setStateList(stateList: List<IPlayState>?, bottomPlayState: List<IPlayState>?) {
        lock.mLock.withLock {
            clear()
            stateList?.let {
                mStateList.addAll(it)
            }
            bottomPlayState?.let {
                mBottomPlayStateList.addAll(it)
            }
        }
    }

    fun clear() {
        lock.mLock.withLock {
            mStateList.clear()
            mBottomPlayStateList.clear()
        }
    }

    /**
     * Finds the play state that applies at [timeStamp] and returns its transformed point,
     * passing along the point of the matching bottom play state; null when no state applies.
     */
    fun getTransformPoint(
        timeStamp: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        considerTransition: Boolean,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): StatePoint? {
        lock.mLock.withLock {
            // A missing top state ends the query with null, even when the bottom list has a state
            // covering timeStamp.
            val index = findPlayState(mStateList, timeStamp, constraintRatio, considerTransition)
                ?: return null

            // The bottom state is evaluated with no bottom point of its own, and its point (or
            // null) is passed to the top state as bottomStatePoint.
            val indexBottom =
                findPlayState(mBottomPlayStateList, timeStamp, constraintRatio, considerTransition)
            return index.getTransformPoint(
                timeStamp,
                srcTimeMs,
                mediaTimeMs,
                clipRepeatPtsMs,
                constraintRatio,
                fovInterpCurve,
                indexBottom?.getTransformPoint(
                    timeStamp,
                    srcTimeMs,
                    mediaTimeMs,
                    clipRepeatPtsMs,
                    constraintRatio,
                    fovInterpCurve,
                    null
                )
            )
        }
    }

    /**
     * Finds the last play state whose time range contains [srcTime].
     * A SPECIAL state directly followed by a NORMAL state ends the search and is returned.
     * @param playStateList the list to search
     */
    private fun findPlayState(
        playStateList: List<IPlayState>,
        srcTime: Double,
        constraintRatio: IntArray?,
        considerTransition: Boolean
    ): IPlayState? {
        // Each later covering state overwrites index: with A over 0..1000 and B over 500..2000, a
        // query at 700 returns B. If A were SPECIAL and B, the next entry, NORMAL, the scan would
        // stop at A and return it.
        var index = -1
        val size = playStateList.size
        var i = 0
        while (i < size) {
            // The list is taken as sorted by start time: the first state starting after srcTime
            // ends the scan, so a later entry with an earlier start is never seen.
            if (!isGreaterOrEqual(srcTime, playStateList[i].getStartPointTime(constraintRatio))) {
                break
            }
            if (isLessOrEqual(srcTime, playStateList[i].getLastPointTime(constraintRatio))) {
                // With considerTransition false, transition states are skipped here, but the scan
                // continues past them.
                if (considerTransition || (playStateList[i] !is TransitionState && playStateList[i] !is TransitionState2)) {
                    if (i + 1 < playStateList.size
                        && playStateList[i + 1].getPriority() == Priority.NORMAL.value
                        && playStateList[i].getPriority() == Priority.SPECIAL.value
                    ) {
                        index = i
                        break
                    }
                    index = i
                }
            }
            i++
        }
        // getOrNull turns an untouched -1 into null.
        return playStateList.getOrNull(index)
    }

    /**
     * Uses the same last-covering-state scan as findPlayState, but on the top list only, with a
     * null constraint ratio, plain < and <= comparisons, and no transition or priority handling;
     * returns false when no state covers srcTime.
     */
    fun isForceControl(srcTime: Double): Boolean {
        lock.mLock.withLock {
            var index = -1
            val size = mStateList.size
            for (i in 0 until size) {
                if (srcTime < mStateList[i].getStartPointTime(null)) {
                    break
                }
                if (srcTime <= mStateList[i].getLastPointTime(null)) {
                    index = i
                }
            }
            return if (index >= 0) {
                mStateList[index].isForceControl()
            } else {
                false
            }
        }
    }

    // Transformed point at the last time affected by the play state list
    fun findLastAffectedStatePointInPlayStateList(
        currentTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        considerTransition: Boolean,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): StatePoint? {
        lock.mLock.withLock {
            // Example: if the latest started state ends at 3000 and currentTime is 5000, the point
            // is evaluated at 3000, holding the state's end; a negative time means nothing has
            // started.
            val lastAffectedTime = findLastAffectedTimeInPlayStateList(
                currentTime,
                considerTransition,
                constraintRatio
            )
            return if (lastAffectedTime < 0) {
                null
            } else {
                getTransformPoint(
                    lastAffectedTime,
                    srcTimeMs,
                    mediaTimeMs,
                    clipRepeatPtsMs,
                    considerTransition,
                    constraintRatio,
                    fovInterpCurve
                )
            }
        }
    }

    // Time of the last point affecting currentTime, capped at currentTime; -1 if none
    fun findLastAffectedTimeInPlayStateList(
        currentTime: Double,
        considerTransition: Boolean,
        constraintRatio: IntArray?
    ): Double {
        lock.mLock.withLock {
            if (mStateList.size <= 0) {
                return -1.0
            }
            // ignoreEndTime is true, so a state that has already ended still counts; its end is
            // applied by the min below.
            val indexInList = findLastAffectedPlayStateIndexInList(
                currentTime,
                considerTransition,
                true,
                constraintRatio
            )
            if (indexInList < 0) {
                return -1.0
            }
            // A state without a last point yields 0.0 here, so the result becomes 0 instead of -1.
            return min(
                currentTime,
                mStateList[indexInList].getLastPoint(constraintRatio)?.time ?: 0.0,
            )
        }
    }

    /**
     * Finds the index of the last play state that has started at [currentTime].
     * @param currentTime target time
     * @param considerTransition whether transition states (TransitionState, TransitionState2) are taken into account
     * @param ignoreEndTime when false, a state whose last point lies at or before [currentTime] yields -1
     * @return the index found, or -1
     */
    fun findLastAffectedPlayStateIndexInList(
        currentTime: Double,
        considerTransition: Boolean,
        ignoreEndTime: Boolean,
        constraintRatio: IntArray?
    ): Int {
        lock.mLock.withLock {
            if (mStateList.size <= 0) {
                return -1
            }
            var foundIndex: Int = -1
            val listSize = mStateList.size
            for (i in 0 until listSize) {
                // A state without a first point counts as starting at 0.
                val firstPointTime = mStateList[i].getFirstPoint(constraintRatio)?.time ?: 0.0
                // Unlike findPlayState, an excluded transition state stops the scan, so no state
                // after it can be chosen.
                if (currentTime >= firstPointTime && (considerTransition || !((mStateList[i] is TransitionState) || (mStateList[i] is TransitionState2)))) {
                    foundIndex = i
                } else {
                    break
                }
            }
            if (!ignoreEndTime && foundIndex > -1) {
                val statePoint = mStateList[foundIndex].getLastPoint(constraintRatio)
                val lastPointTime = statePoint?.time ?: 0.0
                // Example: currentTime 3000 against a last point at 3000 returns -1; the state
                // must end strictly after currentTime.
                if (!(currentTime < lastPointTime)) {
                    return -1
                }
            }
            return foundIndex
        }
    }
}
