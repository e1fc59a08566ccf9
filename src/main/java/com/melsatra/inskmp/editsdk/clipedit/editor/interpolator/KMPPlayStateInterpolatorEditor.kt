/*
 * Keeps one play-state interpolator choice per span between neighbouring points of the pivot-point
 * play states. getPlayStateList rebuilds those play states from the merged record lists and the
 * dependency's constraint settings, and getAllPointIntervals cuts them into spans. The per-time
 * setters and getters map a time onto the span that contains it. The last span list seen is kept
 * so that updatePlayStateInterpolator can carry choices over after points are moved, added or
 * removed. All writes to the dependency's interpolator list go through collectChangeNotify with
 * the trigger source below.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.interpolator

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.PivotPointState2
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.id
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.ext.type
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType

class KMPPlayStateInterpolatorEditor :
    BaseDefaultConfigClipEditor<IKMPPlayStateInterpolatorEditDependency>(), IKMPPlayStateInterpolatorEditor {

    companion object {
        /**
         * Tag passed with every change this editor commits through collectChangeNotify.
         */
        val TRIGGER_SOURCE_SET_PLAYSTATEINTERPOLATOR = EditTriggerSource.createInstance("set_playstateinterpolator")
    }

    /**
     * Span list from the last sync. It is compared with a fresh list to detect point changes, and
     * searched to find which old span a new span came from.
     */
    private var previousIntervals: List<KMPPointInterval> = emptyList()

    override fun init(dependency: IKMPPlayStateInterpolatorEditDependency) {
        super.init(dependency)
        // Taken after super.init so that dependency is set; before that, getPlayStateList returns
        // an empty list.
        previousIntervals = getAllPointIntervals()
    }

    private fun getAllPointIntervals(): List<KMPPointInterval> {
        val playStateList = getPlayStateList()

        // Only pivot-point states with two or more points yield spans, one per neighbouring pair,
        // each holding its owning state. For example, points at times 0, 2 and 5 give spans 0–2
        // and 2–5.
        return playStateList.filterIsInstance<PivotPointState2>()
            .filter { it.pointList.size > 1 }
            .flatMap { pivotPointState ->
                val pointList = pivotPointState.pointList
                if (pointList.size >= 2) {
                    (0 until pointList.size - 1).map { index ->
                        KMPPointInterval(pointList[index].time, pointList[index + 1].time, pivotPointState)
                    }
                } else {
                    emptyList()
                }
            }
    }

    private fun handlePointListChanged() {
        val deps = dependency ?: return
        val currentIntervals = getAllPointIntervals()
        // If the spans are unchanged there is nothing to reconcile, so the stored interpolators
        // are left alone.
        if (areIntervalsEqual(currentIntervals, previousIntervals)) {
            return
        }

        val currentInterpolators = deps.playStateInterpolatorList.toMutableList()
        val newInterpolatorList = mutableListOf<KMPPlayStateInterpolator>()

        for (interval in currentIntervals) {
            // Interpolators whose time falls inside this span, tested with the span's in operator.
            val intersection = currentInterpolators.filter { it.timeStamp in interval }
            if (intersection.isEmpty()) {
                // 找到对应的前置点位段
                if (previousIntervals.isEmpty()) {
                    previousIntervals = currentIntervals
                    return
                }

                // A new span inherits from an old span that covers both of its ends, as when a
                // point is inserted inside it. Old span 0–10 covers new spans 0–4 and 4–10, so
                // both take the old span's interpolator, each placed at its own midTime(). A span
                // that no old span covers gets no entry.
                val previousInterval = previousIntervals.firstOrNull {
                    it.containsInclusive(interval.startTime) && it.containsInclusive(interval.endTime)
                }
                if (previousInterval != null) {
                    // 如果点位段和之前的相同，插值器相同
                    val previousInterpolator = currentInterpolators.firstOrNull { previousInterval.contains(it.timeStamp) }
                    // An old span that has no interpolator falls back to LINEAR.
                    val interpolatorEnum = previousInterpolator?.interpolatorEnum ?: KMPPlayStateInterpolatorEnum.LINEAR

                    newInterpolatorList.add(
                        KMPPlayStateInterpolator(
                            interval.midTime(),
                            interpolatorEnum
                        )
                    )
                }
            } else if (intersection.size == 1) {
                newInterpolatorList.add(intersection.first())
            } else {
                // 取最前面的
                newInterpolatorList.add(intersection.minBy { it.timeStamp })
            }
        }

        // Updated before the write check, so later calls compare against these spans even when
        // nothing is written.
        previousIntervals = currentIntervals

        // Both lists are sorted by time before comparing, so order does not matter. A write
        // happens only when a time or an interpolator kind differs.
        if (!areInterpolatorListsEqual(currentInterpolators, newInterpolatorList)) {
            deps.collectChangeNotify(TRIGGER_SOURCE_SET_PLAYSTATEINTERPOLATOR) {
                deps.playStateInterpolatorList = newInterpolatorList
            }
        }
    }

    private fun areInterpolatorListsEqual(
        list1: List<KMPPlayStateInterpolator>,
        list2: List<KMPPlayStateInterpolator>,
    ): Boolean {
        if (list1.size != list2.size) return false
        val sorted1 = list1.sortedBy { it.timeStamp }
        val sorted2 = list2.sortedBy { it.timeStamp }

        return sorted1.zip(sorted2).all { (item1, item2) ->
            item1.timeStamp == item2.timeStamp &&
                    item1.interpolatorEnum == item2.interpolatorEnum
        }
    }

    private fun areIntervalsEqual(
        list1: List<KMPPointInterval>,
        list2: List<KMPPointInterval>,
    ): Boolean {
        if (list1.size != list2.size) return false
        // Unlike the interpolator comparison, this check depends on order and also compares the
        // owning state objects with ==. The same spans in another order count as a change.
        return list1.zip(list2).all { (item1, item2) ->
            item1.startTime == item2.startTime &&
                    item1.endTime == item2.endTime &&
                    item1.pivotPointState == item2.pivotPointState
        }
    }

    private fun findIntervalByTimeStamp(srcTime: Double): KMPPointInterval? {
        // Spans are rebuilt on every lookup. If more than one span contains the time, the one
        // earlier in the list wins.
        return getAllPointIntervals().find { srcTime in it }
    }

    override fun setPlayStateInterpolatorByTimeStamp(srcTime: Double, interpolatorEnum: KMPPlayStateInterpolatorEnum) {
        val deps = dependency ?: return
        val interval = findIntervalByTimeStamp(srcTime) ?: return

        deps.collectChangeNotify(TRIGGER_SOURCE_SET_PLAYSTATEINTERPOLATOR) {
            val oldList = deps.playStateInterpolatorList.toMutableList()
            // Any interpolators already in the span are dropped, so it keeps exactly one. The new
            // one is stored at the given time, not at the span's midTime().
            oldList.removeAll { interval.contains(it.timeStamp) }
            oldList.add(KMPPlayStateInterpolator(srcTime, interpolatorEnum))

            deps.playStateInterpolatorList = oldList
        }
    }

    override fun getPlayStateInterpolatorByTimeStamp(srcTime: Double): KMPPlayStateInterpolatorEnum? {
        val deps = dependency ?: return null
        val interval = findIntervalByTimeStamp(srcTime) ?: return null

        // Returns the first interpolator found inside the span. Returns null when the time lies in
        // no span or the span has no interpolator yet.
        val interpolator = deps.playStateInterpolatorList.firstOrNull { interval.contains(it.timeStamp) } ?: return null
        return interpolator.interpolatorEnum
    }

    override fun supportPlayStateInterpolatorByTimeStamp(srcTime: Double): Boolean {
        return findIntervalByTimeStamp(srcTime) != null
    }

    override fun getPlayStateInterpolatorDefaultByTimeStamp(srcTime: Double): KMPPlayStateInterpolatorEnum {
        // Matches the LINEAR fallback used when spans inherit from an old span that has no
        // interpolator.
        return KMPPlayStateInterpolatorEnum.LINEAR
    }

    override fun supportPlayStateInterpolatorListByTimeStamp(srcTime: Double): List<KMPPlayStateInterpolatorEnum> {
        // Every enum entry is offered, whatever the time.
        return KMPPlayStateInterpolatorEnum.entries
    }

    override fun setPlayStateInterpolatorByRecordId(
        recordId: String,
        interpolatorEnum: KMPPlayStateInterpolatorEnum,
    ) {
        val deps = dependency ?: return
        val recordList = GeneralParamsUtils.getMergedRecordList(
            deps.recordListValue,
            deps.recordCallbackListValue
        ).sortedBy { it.startTime }
        // Records are sorted by start time, so the next element is the following record. Both it
        // and the found record must be pivot points; otherwise nothing changes.
        val startRecord = recordList.find { it.id.toString() == recordId } ?: return
        if (startRecord.type != IRecord.Type.PIVOTPOINT) return
        val endRecord = recordList.getOrNull(recordList.indexOf(startRecord) + 1) ?: return
        if (endRecord.type != IRecord.Type.PIVOTPOINT) return

        // Midpoint of the two records' start times, which picks the span between them. For
        // example, 2.0 and 6.0 give 4.0.
        setPlayStateInterpolatorByTimeStamp((startRecord.startTime + endRecord.startTime) / 2, interpolatorEnum)
    }

    override fun setAllPlayStateInterpolator(interpolatorEnum: KMPPlayStateInterpolatorEnum) {
        val deps = dependency ?: return
        val intervals = getAllPointIntervals()

        // Replaces the whole list with one entry per current span, so entries that lie in no span
        // are dropped.
        val newInterpolatorList = intervals.map { interval ->
            KMPPlayStateInterpolator(interval.midTime(), interpolatorEnum)
        }

        deps.collectChangeNotify(TRIGGER_SOURCE_SET_PLAYSTATEINTERPOLATOR) {
            deps.playStateInterpolatorList = newInterpolatorList
        }
    }

    override fun updatePlayStateInterpolator() {
        // 更新当前播放状态的插值器列表信息
        handlePointListChanged()
    }

    private fun getPlayStateList(): List<IPlayState> {
        val deps = dependency ?: return emptyList()

        // Works on clones of the merged record and callback lists.
        var fovPoints = GeneralParamsUtils.getMergedRecordList(
            deps.recordListValue,
            deps.recordCallbackListValue
        )
            .map { it.clone() }
        val unFilterRecordList = fovPoints.toList()
        // The pivot-point filter is used only to check that at least two pivot points exist. The
        // unfiltered list is what goes on to filterRecordList.
        fovPoints = fovPoints.filter { it.type ==  IRecord.Type.PIVOTPOINT }

        fovPoints.takeIf { it.size >= 2 } ?: return emptyList()

        val fovPointList = PlayStateUtils.filterRecordList(
            unFilterRecordList,
            (deps as IKMPConstraintEditorV2).getConstraintRatio()?.toArray()
        )

        val sortRecordList = PlayStateUtils.sortRecordList(fovPointList)

        // Without a constraint, no play states are built.
        val constraint = deps.constraintValue ?: return emptyList()

        val normalPointProvider =
            object : PlayStateUtils.INormalPointProvider {
                override fun buildNormalPoint(
                    time: Double,
                    lastAffectStatePoint: StatePoint?,
                ): StatePoint {
                    // When a previous state point is given, it is cloned with the new time,
                    // keeping its distance and fov. Otherwise the constraint's default distance
                    // and fov are used, or a bare StatePoint when no constraint is set.
                    return if (lastAffectStatePoint != null) {
                        // 返回上一个最邻近的state point
                        lastAffectStatePoint.clone().apply {
                            this@apply.time = time
                            distance = lastAffectStatePoint.distance
                            fov = lastAffectStatePoint.fov
                        }
                    } else {
                        // 如果没有找到相邻的，使用第一个 constraint 中设置的默认 fov 和 distance
                        val constraint = deps.constraintValue ?: return StatePoint()
                        StatePoint().apply {
                            this@apply.time = time
                            this@apply.distance = constraint.defaultDistance
                            this@apply.fov = constraint.defaultFov
                        }
                    }
                }
            }

        // The same point provider feeds both the bottom play state and the main build. The bottom
        // state's flag is true only for double-fisheye panorama files that are not bullet time.
        return PlayStateUtils.getPlayStateList(
            IPlayState.PlayStateType.CUSTOM,
            emptyList<IPlayState>().toMutableList(),
            sortRecordList,
            PlayStateUtils.prepareBottomPlayState(
                deps.bottomRecordCallbackListValue,
                normalPointProvider,
                (deps as IKMPConstraintEditorV2).getConstraintRatio()?.toArray(),
                deps.durationValue,
                deps.work.getFileRenderParseType() === FileRenderParseType.DOUBLE_FISH_EYE_PANO && !deps.work.isBulletTime()
            ),
            deps.getConstraintRatio()?.toArray(),
            deps.trimRangeValue.start,
            deps.trimRangeValue.end,
            deps.speedFactorValue, (deps as IKMPConstraintEditorV2).getConstraintRatio()?.toArray(),
            constraint,
            deps.recordConverterValue,
            normalPointProvider,
            FovDistanceUtils.getFovInterpCurve(deps.fovInterpConfigValue),
            emptyList(),
            false
        )
    }

}
