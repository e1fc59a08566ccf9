/*
 * Turns a clip's camera-path records into the ordered list of play states the player samples over
 * time, plus an optional bottom (background) track. preparePlayStateList filters and sorts the
 * records, smooths, unwraps and converts each plain Record through getRecordForCompute, and builds
 * the bottom track with prepareBottomPlayState. getPlayStateList then picks one of three pipelines
 * by play state type. Each pipeline appends states to one mutable list in record order, inserts
 * transition states or trimmed bottom pieces between neighbours, and re-times states in place. It
 * then drops states lacking a first or last point and folds runs of adjacent pivot states into
 * one. Every transition length is a base of 500 or 2000 multiplied by defaultSpeed.
 */
package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.MultiplePlayState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.PivotOriginalPoint
import com.melsatra.inskmp.editsdk.vision.entity.playstate.PivotPointState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.PivotPointState2
import com.melsatra.inskmp.editsdk.vision.entity.playstate.PlayState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.SmartTrackState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.StatePointConvertState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.TransitionState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.TransitionState2
import com.melsatra.inskmp.editsdk.vision.entity.playstate.ViewFinderState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.ViewFinderState2
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.isDewarp
import com.melsatra.inskmp.editsdk.vision.ext.ratios
import com.melsatra.inskmp.editsdk.vision.ext.type
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum
import com.melsatra.inskmp.editsdk.vision.utils.convertCameraYFovAndDistanceToRealXFov
import com.melsatra.inskmp.foundation.log.LogUtil

import java.util.ArrayList

import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import com.melsatra.inskmp.editsdk.vision.ext.priority
import com.melsatra.inskmp.editsdk.vision.ext.savedState

/**
 * Holds no state beyond two constants, and every method works on its arguments. Many methods set
 * new start or end times on the play states they are given, so a play state passed in can come
 * back with a different time span.
 */
object PlayStateUtils {

    /**
     * Base durations before speed scaling. getTransitionTime multiplies them by defaultSpeed, so
     * speed 1.5 gives a longest transition of 3000 and a shortest of 750, in the same time unit as
     * the record times.
     */
    private const val MAX_TRANSITION_TIME = 2000.0
    private const val MIN_TRANSITION_TIME = 500.0

    /**
     * Entry point. It returns an empty result at once when constraint is null. Otherwise it turns
     * the filtered, sorted records into compute-ready records, builds the bottom track, runs the
     * pipeline chosen by playStateType, and returns the play states. The bottom track is returned
     * for rendering only for NO_TRANSITION and CUSTOM.
     */
    @JvmStatic
    fun preparePlayStateList(
        originList: List<IRecord>,
        bottomRecordList: List<RecordCallback>,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint?,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        playStateType: IPlayState.PlayStateType?,
        durationMs: Double,
        fovInterpCurve: IFovInterpCurve?,
        isStabAlwaysStill: Boolean,
        playStateInterpolatorList: List<KMPPlayStateInterpolator>
    ): PreparePlayStateResult {
        // No constraint means no computation at all: both lists come back empty, and the bottom
        // track is not even built.
        if (constraint == null) {
            return PreparePlayStateResult(emptyList(), emptyList())
        }
        // Filtering drops EMPTY records and those whose first point is null under constraintRatio.
        // Sorting orders by start time, then by type. The pairing loops downstream rely on this
        // order, since they treat index i and i+1 as neighbours in time.
        val sortedFilteredRecordList = sortRecordList(filterRecordList(originList, constraintRatio))
        val convertedForComputeList = ArrayList<IRecord>()
        // Callback records are kept as they are. Each plain Record is replaced by the clone or
        // converted copy that getRecordForCompute returns, so processing never sets points on the
        // caller's own record objects.
        for (item in sortedFilteredRecordList) {
            if (item is RecordCallback) {
                convertedForComputeList.add(item)
            }
            if (item is Record) {
                convertedForComputeList.add(
                    getRecordForCompute(
                        item,
                        recordConverter,
                        constraint,
                        constraintRatio,
                        fovInterpCurve,
                    )
                )
            }
        }
        // Built once here and used twice: as the reference track while building play states, and,
        // for two play state types, as the bottom track returned for rendering.
        val bottomPlayStatesForCompute = prepareBottomPlayState(
            bottomRecordList,
            normalPointProvider,
            constraintRatio,
            durationMs,
            isStabAlwaysStill,
        )
        // An empty list is passed in as the accumulator, and the pipelines append to it. The
        // bottom track's original ratio is taken from the first bottom callback and is null when
        // there is none. needSmoothPoints is always true on this path.
        val playStateList = getPlayStateList(
            /* playStateType = */ playStateType,
            /* playStateList = */ ArrayList(),
            /* recordList = */ convertedForComputeList,
            /* bottomPlayStates = */ bottomPlayStatesForCompute,
            /* bottomOriginalRatio = */ bottomRecordList.firstOrNull()?.getRatios(),
            /* trimStart = */ trimStart,
            /* trimEnd = */ trimEnd,
            /* defaultSpeed = */ defaultSpeed,
            /* constraintRatio = */ constraintRatio,
            /* constraint = */ constraint,
            /* recordConverter = */ recordConverter,
            /* normalPointProvider = */ normalPointProvider,
            /* fovInterpCurve = */ fovInterpCurve,
            /* playStateInterpolatorList = */ playStateInterpolatorList,
            /* needSmoothPoints = */ true,
        )
        // NO_TRANSITION and CUSTOM both return the same bottom list that was used for computing,
        // so the renderer draws the track the states were built against.
        if (playStateType == IPlayState.PlayStateType.NO_TRANSITION) {
            val renderBottomPlayStatesList = bottomPlayStatesForCompute
            return PreparePlayStateResult(playStateList, renderBottomPlayStatesList)
        } else if (playStateType == IPlayState.PlayStateType.CUSTOM) {
            val renderBottomPlayStatesList = bottomPlayStatesForCompute
            return PreparePlayStateResult(playStateList, renderBottomPlayStatesList)
        } else {
            return PreparePlayStateResult(
                playStateList = playStateList,
                // 非此类playStateType，渲染用底层轨迹为空。
                bottomPlayStateList = ArrayList(),
            )
        }
    }

    /**
     * Dispatches by type: NO_TRANSITION and CUSTOM each have their own pipeline, and null or any
     * other type falls through to the normal pipeline. The normal pipeline builds states from the
     * records, trim range and speed, and merges with mergePoints rather than mergePoints2. The
     * bottom track, its ratio, the interpolator list and needSmoothPoints do not take part in its
     * result.
     */
    fun getPlayStateList(
        playStateType: IPlayState.PlayStateType?,
        playStateList: MutableList<IPlayState>,
        recordList: List<IRecord>,
        bottomPlayStates: List<IPlayState>,
        bottomOriginalRatio: IntArray?,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        playStateInterpolatorList: List<KMPPlayStateInterpolator>,
        needSmoothPoints: Boolean,
    ): List<IPlayState> {
        return when (playStateType) {
            IPlayState.PlayStateType.NO_TRANSITION -> {
                getNoTransitionPlayStateList(
                    playStateList,
                    recordList,
                    bottomPlayStates,
                    bottomOriginalRatio,
                    trimStart,
                    trimEnd,
                    defaultSpeed,
                    constraintRatio,
                    constraint,
                    recordConverter,
                    normalPointProvider,
                    fovInterpCurve,
                    playStateInterpolatorList,
                    needSmoothPoints,
                )
            }

            IPlayState.PlayStateType.CUSTOM -> {
                getCustomPlayStateList(
                    playStateList,
                    recordList,
                    bottomPlayStates,
                    bottomOriginalRatio,
                    trimStart,
                    trimEnd,
                    defaultSpeed,
                    constraintRatio,
                    constraint,
                    recordConverter,
                    normalPointProvider,
                    fovInterpCurve,
                    playStateInterpolatorList,
                    needSmoothPoints,
                )
            }

            else -> {
                getNormalPlayStateList(
                    playStateList,
                    recordList,
                    bottomPlayStates,
                    bottomOriginalRatio,
                    trimStart,
                    trimEnd,
                    defaultSpeed,
                    constraintRatio,
                    constraint,
                    recordConverter,
                    normalPointProvider,
                    fovInterpCurve,
                    playStateInterpolatorList,
                )
            }
        }
    }

    /**
     * Fills playStateList in place through prepareNoTransitionPlayStateList, so the caller's list
     * ends up holding the unfiltered states, and returns a new filtered and merged list.
     * mergePoints2 folds consecutive PivotPointState2 entries and hands them the interpolators
     * whose timestamps fall inside the folded span.
     */
    private fun getNoTransitionPlayStateList(
        playStateList: MutableList<IPlayState>,
        recordList: List<IRecord>,
        bottomPlayStates: List<IPlayState>,
        bottomOriginalRatio: IntArray?,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        playStateInterpolatorList: List<KMPPlayStateInterpolator>,
        needSmoothPoints: Boolean,
    ): List<IPlayState> {
        prepareNoTransitionPlayStateList(
            playStateList,
            recordList,
            bottomPlayStates,
            bottomOriginalRatio,
            trimStart,
            trimEnd,
            defaultSpeed,
            constraintRatio,
            constraint,
            recordConverter,
            normalPointProvider,
            fovInterpCurve,
            needSmoothPoints,
        )
        // States whose first or last point is null under constraintRatio are dropped here, so the
        // merge only compares states that have both ends.
        val playStateFilteredList = ArrayList<IPlayState>()
        playStateList.forEach {
            if (it.getFirstPoint(constraintRatio) != null && it.getLastPoint(constraintRatio) != null) {
                playStateFilteredList.add(it)
            }
        }
        val playStateMergedList =
            mergePoints2(playStateFilteredList.toMutableList(), constraintRatio, playStateInterpolatorList)
        return playStateMergedList
    }

    /**
     * Same shape as the no-transition variant: fill in place through prepareCustomPlayStateList,
     * drop states without both ends, then fold adjacent PivotPointState2 entries with
     * mergePoints2.
     */
    private fun getCustomPlayStateList(
        playStateList: MutableList<IPlayState>,
        recordList: List<IRecord>,
        bottomPlayStates: List<IPlayState>,
        bottomOriginalRatio: IntArray?,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        playStateInterpolatorList: List<KMPPlayStateInterpolator>,
        needSmoothPoints: Boolean,
    ): List<IPlayState> {
        prepareCustomPlayStateList(
            playStateList,
            recordList,
            bottomPlayStates,
            bottomOriginalRatio,
            trimStart,
            trimEnd,
            defaultSpeed,
            constraintRatio,
            constraint,
            recordConverter,
            normalPointProvider,
            fovInterpCurve,
            needSmoothPoints,
        )
        val playStateFilteredList = ArrayList<IPlayState>()
        playStateList.forEach {
            if (it.getFirstPoint(constraintRatio) != null && it.getLastPoint(constraintRatio) != null) {
                playStateFilteredList.add(it)
            }
        }
        val playStateMergedList =
            mergePoints2(playStateFilteredList.toMutableList(), constraintRatio, playStateInterpolatorList)
        return playStateMergedList
    }

    /**
     * The normal pipeline fills playStateList through prepareNormalPlayStateList and drops states
     * missing an end point. It then folds adjacent PivotPointState entries with mergePoints, which
     * appends plain first points rather than original pivot points.
     */
    private fun getNormalPlayStateList(
        playStateList: MutableList<IPlayState>,
        recordList: List<IRecord>,
        bottomPlayStates: List<IPlayState>,
        bottomOriginalRatio: IntArray?,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        playStateInterpolatorList: List<KMPPlayStateInterpolator>,
    ): List<IPlayState> {
        prepareNormalPlayStateList(
            playStateList,
            recordList,
            trimStart,
            trimEnd,
            defaultSpeed,
            constraintRatio,
            constraint,
            recordConverter,
            normalPointProvider,
            fovInterpCurve,
        )
        // Same endpoint filter as the other pipelines; mergePoints reads first and last point
        // times, so only complete states reach it.
        val playStateFilteredList = ArrayList<IPlayState>()
        playStateList.forEach {
            if (it.getFirstPoint(constraintRatio) != null && it.getLastPoint(constraintRatio) != null) {
                playStateFilteredList.add(it)
            }
        }
        val playStateMergedList = mergePoints(playStateFilteredList.toMutableList(), constraintRatio)
        return playStateMergedList
    }

    /**
     * Builds the bottom track covering 0 to durationMs. When stabilisation is not always still, or
     * there are no bottom callbacks, the track is one constant PivotPointState. Otherwise each
     * callback becomes a ViewFinderState2 over its own span. Any gap before, between or after the
     * callbacks is filled with a two-point pivot state that holds the previous segment's end pose.
     * With no normal point provider the result is an empty list.
     */
    fun prepareBottomPlayState(
        bottomRecordCallback: List<RecordCallback>,
        normalPointProvider: INormalPointProvider?,
        constraintRatio: IntArray?,
        durationMs: Double,
        isStabAlwaysStill: Boolean,
    ): List<IPlayState> {
        // With no provider there is no bottom track, and getBottomStatePoint then returns null for
        // every query made against it.
        if (normalPointProvider == null) {
            return ArrayList()
        }
        if (!isStabAlwaysStill || bottomRecordCallback.isEmpty()) {
            // 默认底层轨迹：以 0 时刻的 fov 与 distance 覆盖 0 到 durationMs
            val startPoint = normalPointProvider.buildNormalPoint(0.0, null)
            // Both points get the time-0 fov and distance (0 when the provider returns null) and
            // StatePoint's default angles. The state is therefore constant from 0 to durationMs,
            // and it is tagged NORMAL priority.
            val bottomPlayStates = ArrayList<IPlayState>()
            val bottomPlayState = PivotPointState()
            val tempStartPoint = StatePoint().apply {
                time = 0.0
                fov = startPoint?.fov ?: 0.0f
                distance = startPoint?.distance ?: 0.0f
            }
            val tempEndPoint = StatePoint().apply {
                time = durationMs
                fov = startPoint?.fov ?: 0.0f
                distance = startPoint?.distance ?: 0.0f
            }
            bottomPlayState.addLastPoint(tempStartPoint)
            bottomPlayState.addLastPoint(tempEndPoint)
            bottomPlayState.priority = Priority.NORMAL.value
            bottomPlayStates.add(bottomPlayState)
            return bottomPlayStates
        }

        val bottomPlayStates = ArrayList<IPlayState>()
        // lastTime starts at 0 and lastStatePoint at the provider's time-0 fov and distance, so a
        // first callback that starts after 0 gets a filler from time 0 to its start.
        var lastTime: Double = 0.0
        var lastStatePoint: StatePoint? = normalPointProvider.buildNormalPoint(0.0, null).let {
            StatePoint().apply {
                time = 0.0
                fov = it?.fov ?: 0.0f
                distance = it?.distance ?: 0.0f
            }
        }
        bottomRecordCallback.forEach {
            // This is an exact Double comparison: any difference, including a tiny rounding gap or
            // an overlap where the callback starts before lastTime, adds a filler. Example: the
            // previous callback ends at 1000 and the next starts at 1200. The filler holds
            // lastStatePoint, and its second point is a clone re-timed to 1200.
            if (lastTime != it.getStartTime()) {
                // 两段底层轨迹之间存在空隙时，用上一段末尾状态点填补
                LogUtil.e(
                    "PlayStateUtils",
                    "bottom recordCallback start time not equal last time, lastTime: $lastTime, startTime: ${it.getStartTime()}"
                )
                val pivotState = PivotPointState()
                pivotState.addLastPoint(lastStatePoint)
                pivotState.addLastPoint(lastStatePoint?.clone()?.also { newPoint ->
                    newPoint.time = it.getStartTime()
                })
                bottomPlayStates.add(pivotState)
            }
            // Every bottom callback must be a StatePointRecordCallback; any other RecordCallback
            // makes this cast throw ClassCastException.
            it as StatePointRecordCallback
            val viewFinderState2 = ViewFinderState2(
                it.getStatePointProvider(),
                it.getStartTime(),
                it.getEndTime(),
            )
            bottomPlayStates.add(viewFinderState2)
            lastTime = it.getEndTime()
            // The callback's pose at its own end time, sampled without a fov curve or bottom
            // reference, becomes the held pose for the next gap filler or for the tail filler.
            lastStatePoint = viewFinderState2.getTransformPoint(
                it.getEndTime(),
                it.getEndTime(),
                0.0,
                0.0,
                constraintRatio,
                null,
                null
            )
        }

        // When the callbacks stop before durationMs, the last pose is held up to durationMs so the
        // track reaches the clip end. Nothing is added when lastTime already reaches or passes it.
        if (lastTime < durationMs) {
            val pivotState = PivotPointState()
            pivotState.addLastPoint(lastStatePoint)
            pivotState.addLastPoint(
                lastStatePoint?.clone()?.also { newPoint ->
                    newPoint.time = durationMs
                }
            )
            bottomPlayStates.add(pivotState)
        }

        return bottomPlayStates
    }

    /**
     * Prepares one record for play-state building. Non-Records pass through, and an empty point
     * list yields a plain clone; otherwise the result is a clone with processed points, or the
     * converter's output. The steps run in a fixed order. Duplicate-timestamp smoothing comes
     * first. For VIEWFINDER or SMARTTRACK records with more than two points, optional quaternion
     * smoothing and then optional angle unwrapping follow. Conversion to the constraint ratio
     * comes last.
     */
    private fun getRecordForCompute(
        irecord: IRecord,
        recordConverter: IRecordConverter?,
        constraint: Constraint,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?,
    ): IRecord {
        if (irecord !is Record) return irecord
        val record = irecord
        val originPointList = record.mPointList
        // Null and empty point lists both take this path; the clone keeps whatever point list the
        // record had.
        if (originPointList.isNullOrEmpty()) {
            LogUtil.e("PlayStateUtils", "RecordList contains a record with empty point list??? ignored~")
            return record.clone()
        }
        LogUtil.d("PlayStateUtils", "statePointList size before smooth is ${record.mPointList.size}")
        // Duplicate smoothing keeps the point count, so the size test below on the original list
        // gives the same answer as it would on the smoothed one.
        var statePointList = getSmoothStatePointList(record.mPointList)
        LogUtil.d("PlayStateUtils", "statePointList size after smooth is ${statePointList.size}")
        if (record.mPointList.size > 2 &&
            (record.getType() == IRecord.Type.SMARTTRACK || record.getType() == IRecord.Type.VIEWFINDER)
        ) {
            if (record.isNeedSmooth) {
                val ratios = record.ratios
                // Aspect ratio as width over height; for example, [16, 9] gives about 1.78. The
                // value -1 marks a record with no ratios.
                val ratio: Float = if (ratios == null) -1f else ratios[0] * 1f / ratios[1]
                statePointList = TransformUtils.smoothStatePoints(
                    statePointList,
                    record.smoothQuaternionWindow,
                    recordConverter?.getRecordOriginalFovCurve(
                        record.ratios, record.mIsDewarp,
                    ),
                    ratio,
                )
            }
            // Unwrapping runs after quaternion smoothing, so it works on smoothed angles and
            // brings each one within π of its predecessor.
            if (record.isNeedConstraint) {
                statePointList = getConstraintRecordList(statePointList)
            }
        }
        // setPointList is called on the clone, not on the record passed in.
        val clone = record.clone()
        clone.setPointList(statePointList)
        // Conversion runs only when the record asks for it, a converter and constraintRatio exist,
        // and no fov curve is given. With a fov curve the processed clone is used as it is. A null
        // result from the converter falls back to the unconverted clone, and the converter always
        // receives isDewarp false.
        if (clone.needConvert && recordConverter != null &&
            constraintRatio != null && fovInterpCurve == null
        ) {
            val converted =
                recordConverter.convert(clone, constraintRatio, constraint, false)
            return converted ?: clone
        }
        return clone
    }

    /**
     * Builds the sub-states of a MultipleRecord; trimStart and trimEnd are the multiple record's
     * own start and end. Each sub-record gets its state from getPlayState, with no transitions
     * between neighbours. Only the first and last records, when they are PIVOTPOINT, VIEWFINDER or
     * SMARTTRACK, get a lead-in from or a lead-out to the main state's pose, 500·speed long and
     * clamped to the trim range. The result is filtered for complete states and merged with
     * mergePoints.
     */
    private fun prepareMutiplePlayStateList(
        originList: List<IRecord>,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        mainPlayState: IPlayState?,
        fovInterpCurve: IFovInterpCurve?,
        bottomPlayStateList: List<IPlayState>?,
    ): List<IPlayState> {
        val sortedFilteredRecordList = sortRecordList(filterRecordList(originList, constraintRatio))
        LogUtil.d("PlayStateUtils", "prepareMutiplePlayStateList originList size = ${originList.size}")
        val convertedForComputeList = ArrayList<IRecord>()
        sortedFilteredRecordList.forEach {
            if (it is RecordCallback) {
                convertedForComputeList.add(it)
            }
            if (it is Record) {
                convertedForComputeList.add(
                    getRecordForCompute(it, recordConverter, constraint, constraintRatio, fovInterpCurve)
                )
            }
        }
        val playStateList = ArrayList<IPlayState>()
        LogUtil.d("PlayStateUtils", "prepareMutiplePlayStateList list2.size = ${convertedForComputeList.size}")

        // Starting at -1 gives a head pass (before null, first record as after), and ending at
        // size-1 gives a tail pass (last record as before, after null). An empty list gives one
        // pass with both null, which adds nothing.
        for (index in -1 until convertedForComputeList.size) {
            val before = convertedForComputeList.safeGet(index)
            val after = convertedForComputeList.safeGet(index + 1)
            // A middle pair adds only before's state; after is added when it becomes before on the
            // next pass.
            if (before != null && after != null) {
                val state = getPlayState(before, defaultSpeed, normalPointProvider, constraintRatio, recordConverter, constraint, fovInterpCurve, bottomPlayStateList)
                if (state != null) {
                    playStateList.add(state)
                }
            } else if (before == null && after != null) {
                // 若 after 的起始点在 trimStart 之前，则 after 的轨迹不纳入考虑。
                if (after.getStartTime() <= trimStart) continue
                when (after.getType()) {
                    IRecord.Type.PIVOTPOINT, IRecord.Type.VIEWFINDER, IRecord.Type.SMARTTRACK -> {
                        // Example: the sub-record starts at 3000, speed is 1 and trimStart is
                        // 2800. max(3000 − 500, 2800) = 2800, so the lead-in is 200 long.
                        val time = max(
                            after.getStartTime() - getMinTransitionTime(defaultSpeed, 500L),
                            trimStart
                        )
                        // Despite the name, this is the main state's pose at the lead-in start,
                        // sampled against the bottom track. With no main state it is null, and no
                        // lead-in is added.
                        val bottomStatePoint = mainPlayState?.getTransformPoint(
                            time,
                            time,
                            0.0,
                            0.0,
                            constraintRatio,
                            fovInterpCurve,
                            getBottomStatePoint(bottomPlayStateList, time, constraintRatio, fovInterpCurve),
                        )
                        // A transition is added only when the main pose's time is strictly before
                        // the sub-record's first point.
                        addTransitionStateIfNeeded(
                            playStateList,
                            bottomStatePoint,
                            after.getFirstPoint(constraintRatio),
                        )
                    }

                    else -> {}
                }
            } else if (before != null && after == null) {
                // The last record's state is added before its lead-out, which keeps the list order
                // the same as the time order.
                val state = getPlayState(before, defaultSpeed, normalPointProvider, constraintRatio, recordConverter, constraint, fovInterpCurve, bottomPlayStateList)
                if (state != null) {
                    playStateList.add(state)
                }
                // A record that reaches or passes trimEnd gets no lead-out.
                if (before.getEndTime() >= trimEnd) continue
                when (before.getType()) {
                    IRecord.Type.PIVOTPOINT, IRecord.Type.VIEWFINDER, IRecord.Type.SMARTTRACK -> {
                        // Example: the record ends at 5000, speed is 1 and trimEnd is 5200.
                        // min(5000 + 500, 5200) = 5200, so the lead-out runs from 5000 to 5200,
                        // from the record's last point to the main pose.
                        val time = min(
                            before.getEndTime() + getMinTransitionTime(defaultSpeed, 500L),
                            trimEnd
                        )
                        val lastStatePoint = before.getLastPoint(constraintRatio)
                        val bottomStatePoint = mainPlayState?.getTransformPoint(
                            time,
                            time,
                            0.0,
                            0.0,
                            constraintRatio,
                            fovInterpCurve,
                            getBottomStatePoint(bottomPlayStateList, time, constraintRatio, fovInterpCurve),
                        )
                        addTransitionStateIfNeeded(
                            playStateList,
                            lastStatePoint,
                            bottomStatePoint,
                        )
                    }

                    else -> {}
                }
            }
        }
        val playStateFilteredList = ArrayList<IPlayState>()
        playStateList.forEach {
            if (it.getFirstPoint(constraintRatio) != null && it.getLastPoint(constraintRatio) != null) {
                playStateFilteredList.add(it)
            }
        }
        val playStateMergedList = mergePoints(playStateFilteredList.toMutableList(), constraintRatio)
        return playStateMergedList
    }

    /**
     * Fills playStateList for the CUSTOM type. Gaps are first padded with NORMAL-priority
     * TRANSITION records, and every other record gets a custom state (null for TRANSITION). The
     * loop then walks before/after index pairs and reads priorities: a NORMAL record between two
     * SPECIAL ones is treated as the filler between them. Depending on the filler's length and the
     * gap to the third record, it becomes a direct transition, transitions around a re-timed
     * state, or a stretch of the bottom track. Once the filler is settled, the third record
     * becomes the next before.
     */
    private fun prepareCustomPlayStateList(
        playStateList: MutableList<IPlayState>,
        recordList: List<IRecord>,
        bottomPlayStates: List<IPlayState>,
        bottomOriginalRatio: IntArray?,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        needSmoothPoints: Boolean
    ) {
        // Both limits scale with speed; at speed 1 they are 2000 and 500.
        val maxTransitionTime = getTransitionTime(MAX_TRANSITION_TIME, defaultSpeed)
        val minTransitionTime = getTransitionTime(MIN_TRANSITION_TIME, defaultSpeed)

        val recordListForCustomPlayState = prepareRecordListForCustomPlayState(recordList, trimStart, trimEnd)
        // Parallel to the padded record list, index for index. TRANSITION records get null, so a
        // null state here marks a filler with no pose of its own.
        val statePointListOriginList = ArrayList<IPlayState?>()
        recordListForCustomPlayState.forEach {
            if (it.getType() != IRecord.Type.TRANSITION) {
                statePointListOriginList.add(
                    getCustomPlayState(
                        it,
                        defaultSpeed,
                        normalPointProvider,
                        constraintRatio,
                        recordConverter,
                        constraint,
                        fovInterpCurve,
                        bottomPlayStates,
                        bottomOriginalRatio,
                        needSmoothPoints,
                    )
                )
            } else {
                statePointListOriginList.add(null)
            }
        }

        // beforeIndex starts at -1 so the first pass handles the head of the list. The loop ends
        // once beforeIndex reaches the list size.
        var beforeIndex = -1
        var afterIndex = 0
        while (beforeIndex < recordListForCustomPlayState.size) {
            val before = recordListForCustomPlayState.safeGet(beforeIndex)
            val after = recordListForCustomPlayState.safeGet(afterIndex)
            val beforeStatePointList = statePointListOriginList.safeGet(beforeIndex)
            val afterStatePointList = statePointListOriginList.safeGet(afterIndex)
            if (before == null && after != null) {
                // A SPECIAL first record needs no lead-in; it simply becomes before for the next
                // pass.
                if (after.priority == Priority.SPECIAL.value) {
                    beforeIndex = afterIndex
                    afterIndex += 1
                    continue
                }
                // A first record that is not SPECIAL, such as the filler from trimStart, is
                // resolved together with the record after it.
                val furtherAfterIndex = afterIndex + 1
                val furtherAfterRecord = recordListForCustomPlayState.safeGet(furtherAfterIndex)
                val furtherAfterStatePointList = statePointListOriginList.safeGet(furtherAfterIndex)
                if (furtherAfterRecord != null && furtherAfterStatePointList != null) {
                    // Two NORMAL records in a row are not paired; the loop moves on by one without
                    // adding anything for after.
                    if (furtherAfterRecord.priority == Priority.NORMAL.value) {
                        LogUtil.e("PlayStateUtils", "second record and third record is all normal")
                        beforeIndex = afterIndex
                        afterIndex = furtherAfterIndex
                        continue
                    }
                    // Short head filler (at most maxTransitionTime): one transition runs from
                    // after's pose at its start, or from the bottom pose there when after has no
                    // state, straight to the third record's start pose. Example: at speed 1, a
                    // filler from 0 to 1500 with the third record at 1500 gives a transition from
                    // 0 to 1500.
                    if (after.getEndTime() - after.getStartTime() <= maxTransitionTime) {
                        var fronStatePoint = getBottomStatePoint(
                            bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve
                        )
                        if (afterStatePointList != null) {
                            fronStatePoint = afterStatePointList.getTransformPoint(
                                after.getStartTime(), after.getStartTime(), 0.0, 0.0,
                                constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve),
                            )
                        }
                        if (fronStatePoint != null) {
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                fronStatePoint,
                                furtherAfterStatePointList.getTransformPoint(
                                    furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                ),
                            )
                        }
                    } else if (after.getType() == IRecord.Type.TRANSITION) {
                        val fromTime = furtherAfterRecord.getStartTime() - maxTransitionTime
                        addBottomPlayState(
                            playStateList,
                            bottomPlayStates,
                            0.0,
                            fromTime,
                            null,
                            null,
                            fovInterpCurve
                        )
                        addCustomTransitionStateIfNeeded(
                            playStateList,
                            playStateList[playStateList.size - 1].getTransformPoint(
                                fromTime, fromTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                            ),
                            furtherAfterStatePointList.getTransformPoint(
                                furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                            ),
                        )
                    } else {
                        // Long NORMAL head record with its own state: it is cut to end
                        // maxTransitionTime before the third record, and a transition joins its
                        // end pose to the third's start pose. Example: at speed 1, a record from 0
                        // to 6000 with the third at 6000 is kept to 4000, and the transition runs
                        // 4000 to 6000.
                        val clampedAfterEndTime = furtherAfterRecord.getStartTime() - maxTransitionTime
                        if (afterStatePointList != null) {
                            afterStatePointList.setEndTime(clampedAfterEndTime)
                            playStateList.add(afterStatePointList)
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                afterStatePointList.getTransformPoint(
                                    clampedAfterEndTime, clampedAfterEndTime, 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, clampedAfterEndTime, constraintRatio, fovInterpCurve),
                                ),
                                furtherAfterStatePointList.getTransformPoint(
                                    furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                ),
                            )
                        }
                    }
                } else if (after.getType() == IRecord.Type.TRANSITION) {
                    // No usable third record: a TRANSITION head becomes bottom pieces from 0 to
                    // its end with force control off, and any other head record is added whole.
                    getBottomPlayState(bottomPlayStates, 0.0, after.getEndTime(), null, null, fovInterpCurve)
                        .forEach { bottomState ->
                            bottomState.setIsForceControl(false)
                            playStateList.add(bottomState)
                        }
                } else if (afterStatePointList != null) {
                    playStateList.add(afterStatePointList)
                }
                // after, and the third record if any, are settled, so the third becomes before and
                // the fourth becomes after.
                afterIndex += 2
                beforeIndex = furtherAfterIndex
                continue
            }

            // Tail of the list: a NORMAL last record only logs and adds nothing, while any other
            // last record adds its state.
            if (before != null && after == null) {
                if (before.priority == Priority.NORMAL.value) {
                    LogUtil.e("PlayStateUtils", "first record and second record is all normal")
                } else if (beforeStatePointList != null) {
                    playStateList.add(beforeStatePointList)
                }
            } else if (before == null || after == null) {
                continue
            } else if (before.priority == Priority.NORMAL.value) {
                LogUtil.e("PlayStateUtils", "first record and second record is all normal")
            } else if (after.priority == Priority.NORMAL.value) {
                val furtherAfterIndex = afterIndex + 1
                val furtherAfterRecord = recordListForCustomPlayState.safeGet(furtherAfterIndex)
                val furtherAfterStatePointList = statePointListOriginList.safeGet(furtherAfterIndex)
                if (furtherAfterRecord != null && furtherAfterStatePointList != null) {
                    if (furtherAfterRecord.priority == Priority.NORMAL.value) {
                        LogUtil.e("PlayStateUtils", "second record and third record is all normal")
                        beforeIndex = afterIndex
                        afterIndex = furtherAfterIndex
                        continue
                    }
                    // before, the filler and the third record's role are settled here, so the
                    // third record is before on the next pass.
                    beforeIndex = furtherAfterIndex
                    // When the filler is no longer than twice maxTransitionTime, the two SPECIAL
                    // records are joined by transitions. Which kind is chosen depends on the gap
                    // between before's end and the third record's start.
                    if (after.getEndTime() - after.getStartTime() <= 2 * maxTransitionTime) {
                        // Gap under minTransitionTime. A pivot before is kept whole, and the
                        // transition starts from its pose at its start time. Any other before is
                        // cut to end minTransitionTime ahead of the third record. Example: at
                        // speed 1, before ends at 4800 and the third starts at 5000, so before is
                        // cut to 4500 and the transition runs 4500 to 5000.
                        if (furtherAfterRecord.getStartTime() - before.getEndTime() < minTransitionTime) {
                            if (before.getType() == IRecord.Type.PIVOTPOINT) {
                                if (beforeStatePointList != null) {
                                    playStateList.add(beforeStatePointList)
                                }
                                val fromPoint = beforeStatePointList?.getTransformPoint(
                                    before.getStartTime(), before.getStartTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, before.getStartTime(), constraintRatio, fovInterpCurve),
                                )
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    fromPoint,
                                    furtherAfterStatePointList.getTransformPoint(
                                        furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                    ),
                                )
                            } else {
                                val toTime = furtherAfterRecord.getStartTime() - minTransitionTime
                                if (beforeStatePointList != null) {
                                    beforeStatePointList.setEndTime(toTime)
                                    playStateList.add(beforeStatePointList)
                                    addCustomTransitionStateIfNeeded(
                                        playStateList,
                                        beforeStatePointList.getTransformPoint(
                                            toTime, toTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                            getBottomStatePoint(bottomPlayStates, toTime, constraintRatio, fovInterpCurve),
                                        ),
                                        furtherAfterStatePointList.getTransformPoint(
                                            furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                            constraintRatio, fovInterpCurve,
                                            getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                        ),
                                    )
                                }
                            }
                        } else if (furtherAfterRecord.getStartTime() - before.getEndTime() <= maxTransitionTime) {
                            // Gap between minTransitionTime and maxTransitionTime: before is kept
                            // whole and one transition spans the gap. Example: at speed 1, before
                            // ends at 1000 and the third starts at 2500, giving a transition from
                            // 1000 to 2500.
                            if (beforeStatePointList != null) {
                                playStateList.add(beforeStatePointList)
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    beforeStatePointList.getTransformPoint(
                                        before.getEndTime(), before.getEndTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                                    ),
                                    furtherAfterStatePointList.getTransformPoint(
                                        furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                    ),
                                )
                            }
                        } else {
                            // Gap longer than maxTransitionTime: the transition into the third
                            // record lasts exactly maxTransitionTime, starting at fromTime. If the
                            // filler has its own state, a first transition goes from before's end
                            // to the filler's pose at fromTime. The second transition starts from
                            // the last added state's final pose, re-timed to fromTime. Example: at
                            // speed 1, before ends at 1000 and the third starts at 4500, so
                            // fromTime is 2500 and the transitions run 1000 to 2500 and 2500 to
                            // 4500.
                            val fromTime = furtherAfterRecord.getStartTime() - maxTransitionTime
                            if (beforeStatePointList != null) {
                                playStateList.add(beforeStatePointList)
                            }
                            if (beforeStatePointList != null && afterStatePointList != null) {
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    beforeStatePointList.getTransformPoint(
                                        before.getEndTime(), before.getEndTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                                    ),
                                    afterStatePointList.getTransformPoint(
                                        fromTime, fromTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                                    ),
                                )
                            }
                            val lastPlayState = playStateList[playStateList.size - 1]
                            val lastStatePoint = lastPlayState.getTransformPoint(
                                lastPlayState.getLastPointTime(constraintRatio),
                                lastPlayState.getLastPointTime(constraintRatio),
                                0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                            )
                            val fromPoint = lastStatePoint?.clone()?.also {
                                it.time = fromTime
                            }
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                fromPoint,
                                furtherAfterStatePointList.getTransformPoint(
                                    furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                ),
                            )
                        }
                    } else {
                        // Filler longer than twice maxTransitionTime: before is kept whole. A
                        // TRANSITION filler becomes bottom pieces offset to before's final pose,
                        // from before's end to maxTransitionTime ahead of the third record,
                        // followed by one transition into the third. Any other filler is trimmed
                        // to [before end + max, third start − max], with a transition at each
                        // side. Example: at speed 1, before ends at 1000 and the third starts at
                        // 8000, so the filler runs 3000 to 6000 with transitions 1000 to 3000 and
                        // 6000 to 8000.
                        if (beforeStatePointList != null) {
                            playStateList.add(beforeStatePointList)
                        }
                        if (after.getType() == IRecord.Type.TRANSITION) {
                            val fromTime = furtherAfterRecord.getStartTime() - maxTransitionTime
                            if (beforeStatePointList != null) {
                                addBottomPlayState(
                                    playStateList,
                                    bottomPlayStates,
                                    before.getEndTime(),
                                    fromTime,
                                    beforeStatePointList,
                                    bottomOriginalRatio,
                                    fovInterpCurve,
                                )
                            }
                            val lastPlayState = playStateList[playStateList.size - 1]
                            val lastStatePoint = lastPlayState.getTransformPoint(
                                lastPlayState.getLastPointTime(constraintRatio),
                                lastPlayState.getLastPointTime(constraintRatio),
                                0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                            )
                            if (lastStatePoint != null) {
                                val fromPoint = lastStatePoint.clone()
                                fromPoint.time = fromTime
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    fromPoint,
                                    furtherAfterStatePointList.getTransformPoint(
                                        furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                    ),
                                )
                            }
                        } else {
                            val beforeEndTime = before.getEndTime() + maxTransitionTime
                            val afterStartTime = furtherAfterRecord.getStartTime() - maxTransitionTime
                            if (afterStatePointList != null && beforeStatePointList != null) {
                                afterStatePointList.setStartTime(beforeEndTime)
                                afterStatePointList.setEndTime(afterStartTime)
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    beforeStatePointList.getTransformPoint(
                                        before.getEndTime(), before.getEndTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                                    ),
                                    afterStatePointList.getTransformPoint(
                                        beforeEndTime, beforeEndTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, beforeEndTime, constraintRatio, fovInterpCurve),
                                    ),
                                )
                                // The filler's own state is added between its two transitions, so
                                // the list stays in time order.
                                playStateList.add(afterStatePointList)
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    afterStatePointList.getTransformPoint(
                                        afterStartTime, afterStartTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, afterStartTime, constraintRatio, fovInterpCurve),
                                    ),
                                    furtherAfterStatePointList.getTransformPoint(
                                        furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                    ),
                                )
                            }
                        }
                    }
                } else {
                    // No usable third record (the filler is last, or the record after it has no
                    // state): before is added. A TRANSITION filler becomes bottom pieces with
                    // force control off. A filler at most maxTransitionTime long is covered by
                    // bottom pieces offset to before's final pose. A longer one starts
                    // maxTransitionTime after before ends, with a transition from before's end
                    // pose into it.
                    beforeIndex = furtherAfterIndex
                    if (beforeStatePointList != null) {
                        playStateList.add(beforeStatePointList)
                    }
                    if (after.getType() == IRecord.Type.TRANSITION) {
                        getBottomPlayState(
                            bottomPlayStates,
                            before.getEndTime(),
                            after.getEndTime(),
                            beforeStatePointList,
                            bottomOriginalRatio,
                            fovInterpCurve
                        ).forEach { bottomState ->
                            bottomState.setIsForceControl(false)
                            playStateList.add(bottomState)
                        }
                    } else if (after.getEndTime() - after.getStartTime() <= maxTransitionTime) {
                        addBottomPlayState(
                            playStateList,
                            bottomPlayStates,
                            before.getEndTime(),
                            after.getEndTime(),
                            beforeStatePointList,
                            bottomOriginalRatio,
                            fovInterpCurve
                        )
                    } else {
                        val timeStart = before.getEndTime() + maxTransitionTime
                        if (afterStatePointList != null && beforeStatePointList != null) {
                            afterStatePointList.setStartTime(timeStart)
                            val toPoint = afterStatePointList.getTransformPoint(
                                timeStart, timeStart, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, timeStart, constraintRatio, fovInterpCurve),
                            )
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                beforeStatePointList.getTransformPoint(
                                    before.getEndTime(), before.getEndTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                                ),
                                toPoint,
                            )
                            playStateList.add(afterStatePointList)
                        }
                    }
                }
                // The filler and the record after it were consumed, and beforeIndex already points
                // at that record.
                afterIndex += 2
                continue
            } else {
                // Two SPECIAL records meet directly. A pivot before is added whole with no
                // transition. A before no longer than minTransitionTime adds nothing. Otherwise
                // before is cut to end minTransitionTime early, and a transition leads into
                // after's start pose. Example: at speed 1, before ends at 3000 and after starts at
                // 3000, so before now ends at 2500 and the transition runs 2500 to 3000.
                if (before.getType() == IRecord.Type.PIVOTPOINT) {
                    if (beforeStatePointList != null) {
                        playStateList.add(beforeStatePointList)
                    }
                } else if (before.getEndTime() - before.getStartTime() <= minTransitionTime) {
                    LogUtil.e("PlayStateUtils", "first duration not support transition")
                } else if (beforeStatePointList != null && afterStatePointList != null) {
                    val toTime = before.getEndTime() - minTransitionTime
                    beforeStatePointList.setEndTime(toTime)
                    playStateList.add(beforeStatePointList)
                    addCustomTransitionStateIfNeeded(
                        playStateList,
                        beforeStatePointList.getTransformPoint(
                            toTime, toTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                            getBottomStatePoint(bottomPlayStates, toTime, constraintRatio, fovInterpCurve),
                        ),
                        afterStatePointList.getTransformPoint(
                            after.getStartTime(), after.getStartTime(), 0.0, 0.0, constraintRatio, fovInterpCurve,
                            getBottomStatePoint(bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve),
                        ),
                    )
                }
                beforeIndex = afterIndex
                afterIndex += 1
                continue
            }
            // Default step for the tail pass and for a NORMAL before: after becomes before. After
            // the tail pass beforeIndex is at least the list size, which ends the loop.
            beforeIndex = afterIndex
            afterIndex += 1
        }
    }

    /**
     * Builds the lead-in of a MultipleRecord, from its trim start to its first sub-record point.
     * It samples the main record's pose at trim start and the multiple state's pose where the
     * lead-in ends, and moves the multiple state's start there. The two poses are joined by one
     * transition. When the gap exceeds maxTransitionTime, the main record's state is instead held
     * until maxTransitionTime before that point, followed by the transition. Nothing is added when
     * there is no first sub-record point.
     */
    private fun appendMultipleRecordHeadFromTrimStartIfNeeded(
        playStateList: MutableList<IPlayState>,
        multipleRecord: MultipleRecord,
        multiplePlayState: IPlayState?,
        maxTransitionTime: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        bottomPlayStates: List<IPlayState>,
        bottomOriginRatio: IntArray?,
        needSmoothPoints: Boolean,
    ) {
        val mainRecordStatePoint: StatePoint?
        val timeFrom = multipleRecord.getTrimStartTime()
        val afterMultiplePlayStartTime = multipleRecord.getSubRecordFirstPoint(constraintRatio)?.time ?: return
        val timeDuration = afterMultiplePlayStartTime - timeFrom
        // The lead-in is at least minTransitionTime long: a first sub point closer than that to
        // trim start is replaced by trim start + minTransitionTime. Example: at speed 1, with trim
        // start 1000 and the first sub point at 1200, the lead-in ends at 1500.
        val transitionStartTime =
            if (afterMultiplePlayStartTime - timeFrom < getTransitionTime(MIN_TRANSITION_TIME, defaultSpeed)) {
                getTransitionTime(MIN_TRANSITION_TIME, defaultSpeed) + timeFrom
            } else {
                afterMultiplePlayStartTime
            }
        // The time is set on the clone(), not on the point returned by the multiple state.
        val toStatePoint = multiplePlayState?.getTransformPoint(
            transitionStartTime, transitionStartTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
            getBottomStatePoint(bottomPlayStates, transitionStartTime, constraintRatio, fovInterpCurve),
        )?.clone()
        toStatePoint?.time = transitionStartTime

        // The main record is used as stored, without the smoothing and conversion that
        // getRecordForCompute applies in getCustomPlayState's multiple branch.
        val lastMainRecordStatePointList = getCustomPlayState(
            /* irecord = */ multipleRecord.mainRecord,
            /* defaultSpeed = */ defaultSpeed,
            /* normalPointProvider = */ normalPointProvider,
            /* constraintRatio = */ constraintRatio,
            /* converter = */ recordConverter,
            /* constraint = */ constraint,
            /* fovInterpCurve = */ fovInterpCurve,
            /* bottomPlayStateList = */ bottomPlayStates,
            /* bottomOriginalRatio = */ bottomOriginRatio,
            /* needSmoothPoints = */ needSmoothPoints,
        )
        mainRecordStatePoint = lastMainRecordStatePointList?.getTransformPoint(
            timeFrom, timeFrom, 0.0, 0.0, constraintRatio, fovInterpCurve,
            getBottomStatePoint(bottomPlayStates, timeFrom, constraintRatio, fovInterpCurve),
        )?.clone()?.also {
            it.time = timeFrom
        }
        // The new start is set only after the to-pose has been sampled at transitionStartTime.
        multiplePlayState?.setStartTime(transitionStartTime)
        // timeDuration is measured to the raw first sub point, not to the possibly moved
        // transitionStartTime. The 1200 example above therefore counts as a 200-long gap and gets
        // one transition from 1000 to 1500.
        if (timeDuration <= maxTransitionTime) {
            addCustomTransitionStateIfNeeded(
                playStateList,
                mainRecordStatePoint,
                toStatePoint,
            )
        } else {
            // Example: at speed 1, trim start 0 and the first sub point at 5000, the main state is
            // held until 3000 with force control off, followed by a transition from 3000 to 5000.
            val fromTransitionTime = transitionStartTime - maxTransitionTime
            val pivotToStatePoint = lastMainRecordStatePointList?.getTransformPoint(
                fromTransitionTime, fromTransitionTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                getBottomStatePoint(bottomPlayStates, fromTransitionTime, constraintRatio, fovInterpCurve),
            )?.clone()
            pivotToStatePoint?.time = fromTransitionTime
            if (lastMainRecordStatePointList != null) {
                lastMainRecordStatePointList.setEndTime(fromTransitionTime)
                lastMainRecordStatePointList.setIsForceControl(false)
                playStateList.add(lastMainRecordStatePointList)
            }
            addCustomTransitionStateIfNeeded(
                playStateList,
                pivotToStatePoint,
                toStatePoint,
            )
        }
    }

    /**
     * Mirror of the head builder for the end, from the last sub-record point to the multiple
     * record's trim end. The multiple state's end moves to realToTime. A tail no longer than
     * maxTransitionTime becomes one transition into the main record's pose at trim end. A longer
     * tail becomes a transition of maxTransitionTime, followed by the main record's state from
     * there on with force control off. Nothing is added when there is no last sub point.
     */
    private fun appendMultipleRecordTailToTrimEndIfNeeded(
        playStateList: MutableList<IPlayState>,
        multipleRecord: MultipleRecord,
        multiplePlayState: IPlayState?,
        maxTransitionTime: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        bottomPlayStates: List<IPlayState>,
        bottomOriginRatio: IntArray?,
        needSmoothPoints: Boolean,
    ) {
        val mainRecordStatePoint: StatePoint?
        val afterMultiplePlayEndTime = multipleRecord.getSubRecordLastPoint(constraintRatio)?.time ?: return
        val timeDuration = multipleRecord.getTrimEndTime() - afterMultiplePlayEndTime
        // A tail shorter than minTransitionTime is stretched backwards so the transition starts
        // minTransitionTime before trim end. Example: at speed 1, with the last sub point at 9800
        // and trim end 10000, the transition runs 9500 to 10000 and the multiple state ends at
        // 9500.
        val realToTime = if (timeDuration < getTransitionTime(MIN_TRANSITION_TIME, defaultSpeed)) {
            multipleRecord.getTrimEndTime() - getTransitionTime(MIN_TRANSITION_TIME, defaultSpeed)
        } else {
            afterMultiplePlayEndTime
        }
        val fromStatePoint = multiplePlayState?.getTransformPoint(
            realToTime, realToTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
            getBottomStatePoint(bottomPlayStates, realToTime, constraintRatio, fovInterpCurve),
        )?.clone()
        fromStatePoint?.time = realToTime

        // Built from the main record as stored, as in the head builder.
        val lastMainRecordStatePointList = getCustomPlayState(
            /* irecord = */ multipleRecord.mainRecord,
            /* defaultSpeed = */ defaultSpeed,
            /* normalPointProvider = */ normalPointProvider,
            /* constraintRatio = */ constraintRatio,
            /* converter = */ recordConverter,
            /* constraint = */ constraint,
            /* fovInterpCurve = */ fovInterpCurve,
            /* bottomPlayStateList = */ bottomPlayStates,
            /* bottomOriginalRatio = */ bottomOriginRatio,
            /* needSmoothPoints = */ needSmoothPoints,
        )
        mainRecordStatePoint = lastMainRecordStatePointList?.getTransformPoint(
            multipleRecord.getTrimEndTime(), multipleRecord.getTrimEndTime(), 0.0, 0.0,
            constraintRatio, fovInterpCurve,
            getBottomStatePoint(bottomPlayStates, multipleRecord.getTrimEndTime(), constraintRatio, fovInterpCurve),
        )?.clone()?.also {
            it.time = multipleRecord.getTrimEndTime()
        }
        multiplePlayState?.setEndTime(realToTime)
        if (timeDuration <= maxTransitionTime) {
            addCustomTransitionStateIfNeeded(
                playStateList,
                fromStatePoint,
                mainRecordStatePoint,
            )
        } else {
            // Example: at speed 1, with the last sub point at 5000 and trim end 10000, the
            // transition runs 5000 to 7000, and the main state plays from 7000.
            val toTransitionTime = realToTime + maxTransitionTime
            val pivotToStatePoint = lastMainRecordStatePointList?.getTransformPoint(
                toTransitionTime, toTransitionTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                getBottomStatePoint(bottomPlayStates, toTransitionTime, constraintRatio, fovInterpCurve),
            )?.clone()
            pivotToStatePoint?.time = toTransitionTime
            addCustomTransitionStateIfNeeded(
                playStateList,
                fromStatePoint,
                pivotToStatePoint,
            )
            if (lastMainRecordStatePointList != null) {
                lastMainRecordStatePointList.setStartTime(toTransitionTime)
                lastMainRecordStatePointList.setIsForceControl(false)
                playStateList.add(lastMainRecordStatePointList)
            }
        }
    }

    /**
     * Fills playStateList for the NO_TRANSITION type. Non-pivot records play back to back, and
     * transitions are made only where a pivot meets a non-pivot record. Records are padded with
     * TRANSITION fillers and given custom states as in the custom pipeline. The loop then handles
     * each before/after pair by which side is a pivot, using maxTransitionTime and
     * minTransitionTime to decide how far to re-time states and whether a filler becomes bottom
     * track. A MultipleRecord next to a pivot is bridged through its main record's state.
     */
    private fun prepareNoTransitionPlayStateList(
        playStateList: MutableList<IPlayState>,
        recordList: List<IRecord>,
        bottomPlayStates: List<IPlayState>,
        bottomOriginRatio: IntArray?,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
        needSmoothPoints: Boolean,
    ) {

        // Same padding and state building as the custom pipeline; TRANSITION fillers get null
        // states.
        val recordListForCustomPlayState = prepareRecordListForCustomPlayState(recordList, trimStart, trimEnd)
        val statePointListOriginList = ArrayList<IPlayState?>()
        recordListForCustomPlayState.forEach {
            if (it.getType() != IRecord.Type.TRANSITION) {
                statePointListOriginList.add(
                    getCustomPlayState(
                        irecord = it,
                        defaultSpeed = defaultSpeed,
                        normalPointProvider = normalPointProvider,
                        constraintRatio = constraintRatio,
                        converter = recordConverter,
                        constraint = constraint,
                        fovInterpCurve = fovInterpCurve,
                        bottomPlayStateList = bottomPlayStates,
                        bottomOriginalRatio = bottomOriginRatio,
                        needSmoothPoints = needSmoothPoints,
                    )
                )
            } else {
                statePointListOriginList.add(null)
            }
        }

        val maxTransitionTime = getTransitionTime(MAX_TRANSITION_TIME, defaultSpeed)
        val minTransitionTime = getTransitionTime(MIN_TRANSITION_TIME, defaultSpeed)

        // The first pass (before null) matches no branch and only moves the indices, so the first
        // record becomes before.
        var beforeIndex = -1
        var afterIndex = 0
        while (beforeIndex < recordListForCustomPlayState.size) {
            val before = recordListForCustomPlayState.safeGet(beforeIndex)
            val after = recordListForCustomPlayState.safeGet(afterIndex)
            val beforeStatePointList = statePointListOriginList.safeGet(beforeIndex)
            val afterStatePointList = statePointListOriginList.safeGet(afterIndex)
            if (before != null && after == null) {
                // Tail pass: a trailing TRANSITION filler becomes bottom pieces over its own span
                // with no offset reference, so the first piece has zero offset. Any other last
                // record adds its state unless it is already present.
                if (before.getType() == IRecord.Type.TRANSITION) {
                    addBottomPlayState(
                        playStateList,
                        bottomPlayStates,
                        before.getStartTime(),
                        before.getEndTime(),
                        null,
                        null,
                        fovInterpCurve,
                    )
                } else if (beforeStatePointList != null && !playStateList.contains(beforeStatePointList)) {
                    playStateList.add(beforeStatePointList)
                }
            } else if (before != null && after != null) {
                // Neither side is a pivot: before's state is added and after follows directly,
                // with no transition.
                if (before.getType() != IRecord.Type.PIVOTPOINT && after.getType() != IRecord.Type.PIVOTPOINT) {
                    if (beforeStatePointList != null) {
                        playStateList.add(beforeStatePointList)
                    }
                } else if (before.getType() == IRecord.Type.PIVOTPOINT && after.getType() != IRecord.Type.PIVOTPOINT) {
                    val furtherAfterIndex = afterIndex + 1
                    val furtherAfterRecord = recordListForCustomPlayState.safeGet(furtherAfterIndex)
                    val furtherAfterStatePointList = statePointListOriginList.safeGet(furtherAfterIndex)
                    // The pivot is followed by a MultipleRecord. The pivot's end pose leads into
                    // the first sub point, the multiple state runs to its last sub point, and
                    // appendMultipleRecordTailToTrimEndIfNeeded builds the tail to trim end. The
                    // record after the multiple one is skipped as after and becomes the next
                    // before.
                    if (after is MultipleRecord) {
                        val multipleRecord = after
                        if (beforeStatePointList != null && !playStateList.contains(beforeStatePointList)) {
                            playStateList.add(beforeStatePointList)
                        }
                        val fromStatePoint = beforeStatePointList?.getTransformPoint(
                            before.getEndTime(), before.getEndTime(), 0.0, 0.0, constraintRatio, fovInterpCurve,
                            getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                        )
                        val subRecordFirstPoint = multipleRecord.getSubRecordFirstPoint(constraintRatio)
                        if (subRecordFirstPoint != null) {
                            val afterMultiplePlayStartTime = subRecordFirstPoint.time
                            val toStatePoint = afterStatePointList?.getTransformPoint(
                                afterMultiplePlayStartTime, afterMultiplePlayStartTime, 0.0, 0.0,
                                constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, afterMultiplePlayStartTime, constraintRatio, fovInterpCurve),
                            )
                            // The multiple state now starts at its first sub point; its pose there
                            // was sampled just above.
                            afterStatePointList?.setStartTime(afterMultiplePlayStartTime)
                            val timeDuration = afterMultiplePlayStartTime - before.getEndTime()
                            val fromEndTime = before.getEndTime()
                            val lastMainRecordStatePointList = getCustomPlayState(
                                multipleRecord.mainRecord,
                                defaultSpeed,
                                normalPointProvider,
                                constraintRatio,
                                recordConverter,
                                constraint,
                                fovInterpCurve,
                                bottomPlayStates,
                                bottomOriginRatio,
                                needSmoothPoints,
                            )
                            // Up to twice maxTransitionTime, the pivot transitions straight into
                            // the first sub point. Beyond that the path runs pivot → main record →
                            // first sub point, with a trimmed clone of the main state in between.
                            // Example: at speed 1, the pivot ends at 1000 and the first sub point
                            // is at 7000, giving transitions 1000 to 3000 and 5000 to 7000 and the
                            // main state from 3000 to 5000.
                            if (timeDuration <= 2 * maxTransitionTime) {
                                addCustomTransitionStateIfNeeded(playStateList, fromStatePoint, toStatePoint)
                            } else {
                                val fromTransitionTime = fromEndTime + maxTransitionTime
                                val toTransitionTime = afterMultiplePlayStartTime - maxTransitionTime
                                val pivotToStatePoint = lastMainRecordStatePointList?.getTransformPoint(
                                    fromTransitionTime, fromTransitionTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, fromTransitionTime, constraintRatio, fovInterpCurve),
                                )?.clone()
                                pivotToStatePoint?.time = fromTransitionTime
                                addCustomTransitionStateIfNeeded(playStateList, fromStatePoint, pivotToStatePoint)
                                if (toTransitionTime > fromTransitionTime && lastMainRecordStatePointList != null) {
                                    val subMainRecordStatePointList = lastMainRecordStatePointList.clone()
                                    subMainRecordStatePointList.setStartTime(fromTransitionTime)
                                    subMainRecordStatePointList.setEndTime(toTransitionTime)
                                    subMainRecordStatePointList.setIsForceControl(false)
                                    playStateList.add(subMainRecordStatePointList)
                                }
                                val fromMainRecordStatePoint = lastMainRecordStatePointList?.getTransformPoint(
                                    toTransitionTime, toTransitionTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, toTransitionTime, constraintRatio, fovInterpCurve),
                                )?.clone()
                                fromMainRecordStatePoint?.time = toTransitionTime
                                addCustomTransitionStateIfNeeded(playStateList, fromMainRecordStatePoint, toStatePoint)
                            }
                        }
                        // The multiple state is cut to its last sub point and added before the
                        // tail transitions, which keeps the list in time order.
                        if (afterStatePointList != null) {
                            val subRecordLastPoint = multipleRecord.getSubRecordLastPoint(constraintRatio)
                            if (subRecordLastPoint != null) {
                                afterStatePointList.setEndTime(subRecordLastPoint.time)
                            }
                            playStateList.add(afterStatePointList)
                        }
                        appendMultipleRecordTailToTrimEndIfNeeded(
                            playStateList = playStateList,
                            multipleRecord = multipleRecord,
                            multiplePlayState = afterStatePointList,
                            maxTransitionTime = maxTransitionTime,
                            defaultSpeed = defaultSpeed,
                            constraintRatio = constraintRatio,
                            constraint = constraint,
                            recordConverter = recordConverter,
                            normalPointProvider = normalPointProvider,
                            fovInterpCurve = fovInterpCurve,
                            bottomPlayStates = bottomPlayStates,
                            bottomOriginRatio = bottomOriginRatio,
                            needSmoothPoints = needSmoothPoints,
                        )
                        // The multiple record is settled here, so the record behind it becomes
                        // the next before.
                        afterIndex += 2
                        beforeIndex = furtherAfterIndex
                        continue
                    } else if (furtherAfterRecord == null || furtherAfterStatePointList == null) {
                        // No usable third record. The pivot is added first. A TRANSITION after
                        // then becomes bottom pieces with force control off. A record shorter than
                        // minTransitionTime is added whole. A longer record starts
                        // minTransitionTime after the pivot (maxTransitionTime once it lasts at
                        // least that long), with a transition from the pivot's end pose.
                        if (beforeStatePointList != null && !playStateList.contains(beforeStatePointList)) {
                            playStateList.add(beforeStatePointList)
                        }
                        if (after.getType() == IRecord.Type.TRANSITION) {
                            getBottomPlayState(
                                bottomPlayStates,
                                before.getEndTime(),
                                after.getEndTime(),
                                beforeStatePointList,
                                bottomOriginRatio,
                                fovInterpCurve,
                            ).forEach {
                                it.setIsForceControl(false)
                                playStateList.add(it)
                            }
                        } else if (after.getEndTime() - after.getStartTime() < minTransitionTime) {
                            if (afterStatePointList != null) {
                                playStateList.add(afterStatePointList)
                            }
                        } else {
                            // 片段较短时以最短过渡时间衔接，否则以最长过渡时间衔接
                            val fromTime = if (after.getEndTime() - after.getStartTime() < maxTransitionTime) {
                                before.getEndTime() + minTransitionTime
                            } else {
                                before.getEndTime() + maxTransitionTime
                            }
                            // Example: at speed 1, the pivot ends at 1000 and after runs 1000 to
                            // 2500. Since 1500 is under 2000, after now starts at 1500, and the
                            // transition runs 1000 to 1500.
                            if (afterStatePointList != null && beforeStatePointList != null) {
                                afterStatePointList.setStartTime(fromTime)
                                val toPoint = afterStatePointList.getTransformPoint(
                                    fromTime, fromTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                                )
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    beforeStatePointList.getTransformPoint(
                                        before.getEndTime(), before.getEndTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                                    ),
                                    toPoint,
                                )
                                playStateList.add(afterStatePointList)
                            }
                        }
                        // The third record is skipped as after and becomes the next before.
                        afterIndex += 2
                        beforeIndex = furtherAfterIndex
                        continue
                    } else if (after.getEndTime() - after.getStartTime() < maxTransitionTime) {
                        // A third record with a state exists, and after is shorter than
                        // maxTransitionTime. A TRANSITION after is bridged by one transition from
                        // the pivot's pose at its start time straight to the third record's start.
                        // Any other record is moved to start minTransitionTime after the pivot,
                        // with a transition into it. Example: at speed 1, the pivot ends at 1000
                        // and after runs 1000 to 2000, so after now starts at 1500.
                        if (after.getType() == IRecord.Type.TRANSITION) {
                            if (beforeStatePointList != null && !playStateList.contains(beforeStatePointList)) {
                                playStateList.add(beforeStatePointList)
                            }
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                beforeStatePointList?.getTransformPoint(
                                    before.getStartTime(), before.getStartTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, before.getStartTime(), constraintRatio, fovInterpCurve),
                                ),
                                furtherAfterStatePointList.getTransformPoint(
                                    furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                ),
                            )
                        } else if (beforeStatePointList != null && afterStatePointList != null) {
                            if (!playStateList.contains(beforeStatePointList)) playStateList.add(beforeStatePointList)
                            val fromTime = before.getEndTime() + minTransitionTime
                            afterStatePointList.setStartTime(fromTime)
                            val toPoint = afterStatePointList.getTransformPoint(
                                fromTime, fromTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                            )
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                beforeStatePointList.getTransformPoint(
                                    before.getEndTime(), before.getEndTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                                ),
                                toPoint,
                            )
                            playStateList.add(afterStatePointList)
                        }
                    } else {
                        // after lasts at least maxTransitionTime. A TRANSITION after is covered by
                        // bottom pieces offset to the pivot's final pose, up to maxTransitionTime
                        // before the third record, and then one transition leads into the third.
                        // Any other record starts maxTransitionTime after the pivot, with a
                        // transition into it. Example: at speed 1, the pivot ends at 1000 and a
                        // TRANSITION runs 1000 to 6000, giving bottom 1000 to 4000 and a
                        // transition from 4000 to 6000.
                        if (beforeStatePointList != null && !playStateList.contains(beforeStatePointList)) {
                            playStateList.add(beforeStatePointList)
                        }
                        val fromTime = before.getEndTime() + maxTransitionTime
                        if (after.getType() == IRecord.Type.TRANSITION) {
                            val bottomToTime = furtherAfterRecord.getStartTime() - maxTransitionTime
                            if (beforeStatePointList != null) {
                                addBottomPlayState(
                                    playStateList,
                                    bottomPlayStates,
                                    before.getEndTime(),
                                    bottomToTime,
                                    beforeStatePointList,
                                    bottomOriginRatio,
                                    fovInterpCurve,
                                )
                            }
                            // The last entry is a bottom piece or the pivot itself. Its final pose
                            // is re-timed to bottomToTime, so the closing transition lasts exactly
                            // maxTransitionTime.
                            val lastPlayState = playStateList.getOrNull(playStateList.size - 1)
                            val lastStatePoint = lastPlayState?.getTransformPoint(
                                lastPlayState.getLastPointTime(constraintRatio),
                                lastPlayState.getLastPointTime(constraintRatio),
                                0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, bottomToTime, constraintRatio, fovInterpCurve),
                            )
                            if (lastStatePoint != null) {
                                val fromPoint = lastStatePoint.clone()
                                fromPoint.time = bottomToTime
                                addCustomTransitionStateIfNeeded(
                                    playStateList,
                                    fromPoint,
                                    furtherAfterStatePointList.getTransformPoint(
                                        furtherAfterRecord.getStartTime(), furtherAfterRecord.getStartTime(), 0.0, 0.0,
                                        constraintRatio, fovInterpCurve,
                                        getBottomStatePoint(bottomPlayStates, furtherAfterRecord.getStartTime(), constraintRatio, fovInterpCurve),
                                    ),
                                )
                            }
                        } else if (afterStatePointList != null && beforeStatePointList != null) {
                            afterStatePointList.setStartTime(fromTime)
                            val toPoint = afterStatePointList.getTransformPoint(
                                fromTime, fromTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                            )
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                beforeStatePointList.getTransformPoint(
                                    before.getEndTime(), before.getEndTime(), 0.0, 0.0,
                                    constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, before.getEndTime(), constraintRatio, fovInterpCurve),
                                ),
                                toPoint,
                            )
                            playStateList.add(afterStatePointList)
                        }
                    }
                } else if (before.getType() != IRecord.Type.PIVOTPOINT && after.getType() == IRecord.Type.PIVOTPOINT) {
                    // A MultipleRecord before a pivot. The head from its trim start is built
                    // first. Its multiple state then ends at its last sub point, or
                    // minTransitionTime before the pivot if that point is closer, and leads into
                    // the pivot. The path goes through the main record when the gap exceeds twice
                    // maxTransitionTime.
                    if (before is MultipleRecord) {
                        val multipleRecord = before
                        appendMultipleRecordHeadFromTrimStartIfNeeded(
                            playStateList = playStateList,
                            multipleRecord = multipleRecord,
                            multiplePlayState = beforeStatePointList,
                            maxTransitionTime = maxTransitionTime,
                            defaultSpeed = defaultSpeed,
                            constraintRatio = constraintRatio,
                            constraint = constraint,
                            recordConverter = recordConverter,
                            normalPointProvider = normalPointProvider,
                            fovInterpCurve = fovInterpCurve,
                            bottomPlayStates = bottomPlayStates,
                            bottomOriginRatio = bottomOriginRatio,
                            needSmoothPoints = needSmoothPoints,
                        )
                        val toTime = after.getStartTime()
                        val toStatePoint = afterStatePointList?.getTransformPoint(
                            toTime, toTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                            getBottomStatePoint(bottomPlayStates, toTime, constraintRatio, fovInterpCurve),
                        )?.clone()
                        toStatePoint?.time = toTime
                        val subRecordLastPoint = multipleRecord.getSubRecordLastPoint(constraintRatio)
                        if (subRecordLastPoint != null) {
                            // Example: at speed 1, with the last sub point at 9800 and the pivot
                            // at 10000, 200 is under 500, so the multiple state ends at 9500 and
                            // the gap counts as 500.
                            val beforeEndTime = if (toTime - subRecordLastPoint.time < minTransitionTime) {
                                toTime - minTransitionTime
                            } else {
                                subRecordLastPoint.time
                            }
                            beforeStatePointList?.setEndTime(beforeEndTime)
                            if (beforeStatePointList != null) {
                                playStateList.add(beforeStatePointList)
                            }
                            val fromStatePoint = beforeStatePointList?.getTransformPoint(
                                beforeEndTime, beforeEndTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, beforeEndTime, constraintRatio, fovInterpCurve),
                            )?.clone()
                            fromStatePoint?.time = beforeEndTime
                            val timeDuration = toTime - beforeEndTime
                            val lastMainRecordStatePointList = getCustomPlayState(
                                multipleRecord.mainRecord,
                                defaultSpeed,
                                normalPointProvider,
                                constraintRatio,
                                recordConverter,
                                constraint,
                                fovInterpCurve,
                                bottomPlayStates,
                                bottomOriginRatio,
                                needSmoothPoints,
                            )
                            // Same split as the pivot-to-multiple case. Example: at speed 1, the
                            // multiple state ends at 1000 and the pivot is at 7000, giving
                            // transitions 1000 to 3000 and 5000 to 7000 around a clone of the main
                            // state from 3000 to 5000.
                            if (timeDuration <= 2 * maxTransitionTime) {
                                addCustomTransitionStateIfNeeded(playStateList, fromStatePoint, toStatePoint)
                            } else {
                                val fromTransitionTime = beforeEndTime + maxTransitionTime
                                val toTransitionTime = toTime - maxTransitionTime
                                val mainToStatePoint = lastMainRecordStatePointList?.getTransformPoint(
                                    fromTransitionTime, fromTransitionTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, fromTransitionTime, constraintRatio, fovInterpCurve),
                                )?.clone()
                                mainToStatePoint?.time = fromTransitionTime
                                addCustomTransitionStateIfNeeded(playStateList, fromStatePoint, mainToStatePoint)
                                if (toTransitionTime > fromTransitionTime && lastMainRecordStatePointList != null) {
                                    val subMainRecordStatePointList = lastMainRecordStatePointList.clone()
                                    subMainRecordStatePointList.setStartTime(fromTransitionTime)
                                    subMainRecordStatePointList.setEndTime(toTransitionTime)
                                    subMainRecordStatePointList.setIsForceControl(false)
                                    playStateList.add(subMainRecordStatePointList)
                                }
                                val mainFromStatePoint = lastMainRecordStatePointList?.getTransformPoint(
                                    toTransitionTime, toTransitionTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, toTransitionTime, constraintRatio, fovInterpCurve),
                                )?.clone()
                                mainFromStatePoint?.time = toTransitionTime
                                addCustomTransitionStateIfNeeded(playStateList, mainFromStatePoint, toStatePoint)
                            }
                        }
                        // The pivot is added here. The contains checks where a pivot is before
                        // keep it from being added twice when the next pair starts with it.
                        if (afterStatePointList != null) {
                            playStateList.add(afterStatePointList)
                        }
                    } else if (before.getEndTime() - before.getStartTime() < minTransitionTime) {
                        // Before is shorter than minTransitionTime and is kept whole. The
                        // transition to the pivot starts from before's start pose. When before has
                        // no state (e.g. a TRANSITION), it starts from the last added state's end
                        // pose instead. No transition is made when the pivot has no play state.
                        if (beforeStatePointList != null) {
                            playStateList.add(beforeStatePointList)
                        }
                        val fromPoint = if (beforeStatePointList != null) {
                            beforeStatePointList.getTransformPoint(
                                before.getStartTime(), before.getStartTime(), 0.0, 0.0,
                                constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, before.getStartTime(), constraintRatio, fovInterpCurve),
                            )
                        } else {
                            val lastPlayState = playStateList.getOrNull(playStateList.size - 1)
                            lastPlayState?.getTransformPoint(
                                lastPlayState.getLastPointTime(constraintRatio),
                                lastPlayState.getLastPointTime(constraintRatio),
                                0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, after.getStartTime() - minTransitionTime, constraintRatio, fovInterpCurve),
                            )
                        }
                        addCustomTransitionStateIfNeeded(
                            playStateList,
                            fromPoint,
                            afterStatePointList?.getTransformPoint(
                                after.getStartTime(), after.getStartTime(), 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve),
                            ),
                        )
                    } else if (before.getEndTime() - before.getStartTime() < maxTransitionTime) {
                        // before lasts between minTransitionTime and maxTransitionTime. A
                        // TRANSITION before gets one transition from the last added state's final
                        // pose, at that pose's own time, to the pivot's start. Any other record is
                        // cut to end minTransitionTime before the pivot, and a transition leads
                        // into it. Example: at speed 1, with the pivot at 3500, before ends at
                        // 3000 and the transition runs 3000 to 3500.
                        if (before.getType() == IRecord.Type.TRANSITION) {
                            val lastState = playStateList.getOrNull(playStateList.size - 1)
                            if (lastState != null) {
                                val lastPointTime = lastState.getLastPointTime(constraintRatio)
                                val lastStatePoint = lastState.getTransformPoint(
                                    lastPointTime, lastPointTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, lastPointTime, constraintRatio, fovInterpCurve),
                                )
                                if (lastStatePoint != null) {
                                    val fromPoint = lastStatePoint.clone()
                                    addCustomTransitionStateIfNeeded(
                                        playStateList,
                                        fromPoint,
                                        afterStatePointList?.getTransformPoint(
                                            after.getStartTime(), after.getStartTime(), 0.0, 0.0,
                                            constraintRatio, fovInterpCurve,
                                            getBottomStatePoint(bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve),
                                        ),
                                    )
                                }
                            }
                        } else if (beforeStatePointList != null && afterStatePointList != null) {
                            playStateList.add(beforeStatePointList)
                            val fromTime = after.getStartTime() - minTransitionTime
                            // The end is set after the state was added; the list holds this same
                            // object, so the added state carries the new end.
                            beforeStatePointList.setEndTime(fromTime)
                            val toPoint = afterStatePointList.getTransformPoint(
                                after.getStartTime(), after.getStartTime(), 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve),
                            )
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                beforeStatePointList.getTransformPoint(
                                    fromTime, fromTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, fromTime, constraintRatio, fovInterpCurve),
                                ),
                                toPoint,
                            )
                            playStateList.add(afterStatePointList)
                        }
                    } else {
                        // before lasts at least maxTransitionTime. It is added whole first and
                        // re-timed in place below. A TRANSITION before leads into the pivot from
                        // the last added state's final pose, re-timed to maxTransitionTime before
                        // the pivot, so that transition lasts exactly maxTransitionTime.
                        if (beforeStatePointList != null) {
                            playStateList.add(beforeStatePointList)
                        }
                        if (before.getType() == IRecord.Type.TRANSITION) {
                            val bottomToTime = after.getStartTime() - maxTransitionTime
                            if (beforeStatePointList != null) {
                                addBottomPlayState(
                                    playStateList,
                                    bottomPlayStates,
                                    before.getEndTime(),
                                    bottomToTime,
                                    beforeStatePointList,
                                    bottomOriginRatio,
                                    fovInterpCurve,
                                )
                            }
                            val lastPlayState = playStateList.getOrNull(playStateList.size - 1)
                            if (lastPlayState != null) {
                                val lastStatePoint = lastPlayState.getTransformPoint(
                                    lastPlayState.getLastPointTime(constraintRatio),
                                    lastPlayState.getLastPointTime(constraintRatio),
                                    0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, bottomToTime, constraintRatio, fovInterpCurve),
                                )
                                if (lastStatePoint != null) {
                                    val fromPoint = lastStatePoint.clone()
                                    fromPoint.time = bottomToTime
                                    addCustomTransitionStateIfNeeded(
                                        playStateList,
                                        fromPoint,
                                        afterStatePointList?.getTransformPoint(
                                            after.getStartTime(), after.getStartTime(), 0.0, 0.0,
                                            constraintRatio, fovInterpCurve,
                                            getBottomStatePoint(bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve),
                                        ),
                                    )
                                }
                            }
                        } else if (afterStatePointList != null && beforeStatePointList != null) {
                            // 运镜记录在间隔足够时保持原结束时间
                            val curveToTime = if (isCameraMovementRecord(before)) {
                                // Example: at speed 1, before ends at 5000 and the pivot is at
                                // 5200. A camera movement record ends at 4700, because the 200 gap
                                // is under 500. Any other record ends at 3200, maxTransitionTime
                                // ahead of the pivot. The pivot is not added here; it is added
                                // when it becomes before.
                                if (after.getStartTime() - before.getEndTime() < minTransitionTime) {
                                    after.getStartTime() - minTransitionTime
                                } else {
                                    before.getEndTime()
                                }
                            } else {
                                after.getStartTime() - maxTransitionTime
                            }
                            beforeStatePointList.setEndTime(curveToTime)
                            val toPoint = afterStatePointList.getTransformPoint(
                                after.getStartTime(), after.getStartTime(), 0.0, 0.0, constraintRatio, fovInterpCurve,
                                getBottomStatePoint(bottomPlayStates, after.getStartTime(), constraintRatio, fovInterpCurve),
                            )
                            addCustomTransitionStateIfNeeded(
                                playStateList,
                                beforeStatePointList.getTransformPoint(
                                    curveToTime, curveToTime, 0.0, 0.0, constraintRatio, fovInterpCurve,
                                    getBottomStatePoint(bottomPlayStates, curveToTime, constraintRatio, fovInterpCurve),
                                ),
                                toPoint,
                            )
                        }
                    }
                } else {
                    // Two pivots in a row: before is added unless already present, with no
                    // transition, and mergePoints2 later folds the two states into one.
                    if (beforeStatePointList != null && !playStateList.contains(beforeStatePointList)) {
                        playStateList.add(beforeStatePointList)
                    }
                }
            } else if (before == null && after == null) {
                continue
            }
            // Default step: after becomes before.
            beforeIndex = afterIndex
            afterIndex += 1
        }
    }

    /**
     * Inserts TRANSITION fillers (NORMAL priority, ratio 1:1, two points carrying only times)
     * wherever a gap longer than 1.0 opens from trimStart, between records, or up to trimEnd. A
     * gap in front of a pivot that directly follows a pivot is not filled, which leaves the two
     * pivots adjacent. An empty input yields one filler over the whole trim range. Example: with
     * trimStart 0, trimEnd 9000, a record from 1000 to 3000 and a pivot at 5000, the result is
     * filler 0–1000, the record, filler 3000–5000, the pivot, and a filler from the pivot's end to
     * 9000.
     */
    private fun prepareRecordListForCustomPlayState(
        recordList: List<IRecord>,
        trimStart: Double,
        trimEnd: Double
    ): List<IRecord> {
        val customPlayStateRecordList = ArrayList<IRecord>()
        // Holds the end of the last record added, and gaps are measured from it. A record that
        // starts at or before it (an overlap) adds no filler.
        var timeForCustom: Double = trimStart
        // 上一个记录是否为 pivot
        var hasPiovot = false
        for (index in recordList.indices) {
            val recordInCustom = recordList[index]
            // Gaps of 1.0 or less are absorbed without a filler.
            if (recordInCustom.getStartTime() > timeForCustom &&
                recordInCustom.getStartTime() - timeForCustom > 1.0 &&
                (!hasPiovot || recordInCustom.getType() != IRecord.Type.PIVOTPOINT)
            ) {
                val fakeTransitionRecordStatePointList =
                    ArrayList<StatePoint>()
                fakeTransitionRecordStatePointList.add(StatePoint().apply {
                    time = timeForCustom
                })
                fakeTransitionRecordStatePointList.add(StatePoint().apply {
                    time = recordInCustom.getStartTime()
                })
                val fakeTransitionRecord = Record(
                    EventIdUtil.getEventId(),
                    IRecord.Type.TRANSITION,
                    intArrayOf(1, 1),
                    "",
                    originPointList = fakeTransitionRecordStatePointList,
                )
                // NORMAL priority is what makes the pairing loops treat these fillers as the gap
                // between SPECIAL records.
                fakeTransitionRecord.priority = Priority.NORMAL.value
                customPlayStateRecordList.add(fakeTransitionRecord)
            }

            customPlayStateRecordList.add(recordInCustom)
            timeForCustom = recordInCustom.getEndTime()

            hasPiovot = recordInCustom.getType() == IRecord.Type.PIVOTPOINT
        }
        if (customPlayStateRecordList.isEmpty()) {
            val fakeTransitionRecordStatePointList =
                ArrayList<StatePoint>()
            fakeTransitionRecordStatePointList.add(StatePoint().apply {
                time = trimStart
            })
            fakeTransitionRecordStatePointList.add(StatePoint().apply {
                time = trimEnd
            })
            val fakeTransitionRecord = Record(
                originPointList = fakeTransitionRecordStatePointList,
                mType = IRecord.Type.TRANSITION,
                mRatios = intArrayOf(1, 1),
                mConstraintName = ""
            )
            fakeTransitionRecord.priority = Priority.NORMAL.value
            customPlayStateRecordList.add(fakeTransitionRecord)
        } else {
            // Only the trailing gap to trimEnd is checked here; the gap from trimStart was handled
            // in the loop.
            val lastRecord = customPlayStateRecordList.last()
            if (lastRecord.getEndTime() < trimEnd &&
                trimEnd - lastRecord.getEndTime() > 1.0
            ) {
                val fakeTransitionRecordStatePointList =
                    ArrayList<StatePoint>()
                fakeTransitionRecordStatePointList.add(StatePoint().apply {
                    time = lastRecord.getEndTime()
                })
                fakeTransitionRecordStatePointList.add(StatePoint().apply {
                    time = trimEnd
                })
                val fakeTransitionRecord = Record(
                    originPointList = fakeTransitionRecordStatePointList,
                    mType = IRecord.Type.TRANSITION,
                    mRatios = intArrayOf(1, 1),
                    mConstraintName = ""
                )
                fakeTransitionRecord.priority = Priority.NORMAL.value
                customPlayStateRecordList.add(fakeTransitionRecord)
            }
        }
        return customPlayStateRecordList
    }

    /**
     * Appends the pieces from getBottomPlayState as they come. Unlike the direct callers, it
     * leaves their force control flag unchanged.
     */
    private fun addBottomPlayState(
        playStateList: MutableList<IPlayState>,
        bottomPlayStates: List<IPlayState>,
        startTime: Double,
        endTime: Double,
        lastPlayState: IPlayState?,
        bottomPlayStateOriginRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ) {
        val bottomList =
            getBottomPlayState(
                bottomPlayStates,
                startTime,
                endTime,
                lastPlayState,
                bottomPlayStateOriginRatio,
                fovInterpCurve
            )
        bottomList.forEach {
            playStateList.add(it)
        }
    }

    /**
     * Cuts the bottom track to [startTime0, endTime]. Every bottom state that overlaps the range
     * yields a trimmed piece, and startTime advances to the end of each piece so the pieces follow
     * one another. Each piece gets an offset equal to a reference pose minus its own start pose.
     * The reference is lastPlayState's final pose when given, otherwise the previous piece's end
     * pose; with no lastPlayState, the first piece has zero offset. The list is returned as soon
     * as a piece reaches endTime. Only ViewFinderState2 and PlayState entries produce pieces.
     */
    private fun getBottomPlayState(
        bottomPlayStates: List<IPlayState>,
        startTime0: Double,
        endTime: Double,
        lastPlayState: IPlayState?,
        bottomPlayStateOriginRatio: IntArray?,
        fovInterpolator: IFovInterpCurve?,
    ): List<IPlayState> {
        var startTime: Double = startTime0
        val resultBottomPlayStateList = ArrayList<IPlayState>()
        var bottomStatePoint: StatePoint? = null
        for (state in bottomPlayStates) {
            // Bottom states that start at or after endTime, or end before startTime, are skipped.
            // Others are cut to [startTime, min(endTime, own end)].
            if (state.getStartPointTime(bottomPlayStateOriginRatio) >= endTime) {
                continue
            }
            if (state.getLastPointTime(bottomPlayStateOriginRatio) < startTime) {
                continue
            }

            when (state) {
                is ViewFinderState2 -> {
                    val truncateAtEndTime = Math.min(
                        endTime, state.getLastPointTime(bottomPlayStateOriginRatio)
                    )
                    // The piece comes from trimToNewPlayState, while PlayState entries below are
                    // given their times on a clone().
                    val newPlayState = state.trimToNewPlayState(startTime, truncateAtEndTime)
                    // 以上一段末尾状态点与新片段起点的差值作为偏移
                    val offsetStatePoint = StatePointOffset()

                    val newStartNode = newPlayState.getTransformPoint(
                        startTime, startTime, 0.0, 0.0, bottomPlayStateOriginRatio, fovInterpolator,
                        getBottomStatePoint(bottomPlayStates, startTime, bottomPlayStateOriginRatio, fovInterpolator),
                    )
                    // lastPlayState's final pose is read again for every piece, so with a
                    // lastPlayState each piece is offset to that same pose rather than to the
                    // previous piece's end.
                    if (lastPlayState != null) {
                        val lastLastStatePointTime =
                            lastPlayState.getLastPointTime(bottomPlayStateOriginRatio)
                        bottomStatePoint = lastPlayState.getTransformPoint(
                            lastLastStatePointTime, lastLastStatePointTime, 0.0, 0.0,
                            bottomPlayStateOriginRatio, fovInterpolator,
                            getBottomStatePoint(bottomPlayStates, lastLastStatePointTime, bottomPlayStateOriginRatio, fovInterpolator),
                        )
                    }
                    if (bottomStatePoint != null) {
                        // Example: a reference yaw of 0.5 and a piece start yaw of 0.2 give a
                        // yawOffset of 0.3, so the piece starts at the reference heading. The roll
                        // offset is taken from preRoll.
                        offsetStatePoint.yawOffset =
                            bottomStatePoint.yaw - (newStartNode?.yaw ?: 0.0f)
                        offsetStatePoint.pitchOffset =
                            bottomStatePoint.pitch - (newStartNode?.pitch ?: 0.0f)
                        offsetStatePoint.rollOffset =
                            bottomStatePoint.preRoll - (newStartNode?.preRoll ?: 0.0f)
                        // The fov offset is a difference of real horizontal fovs, computed from
                        // fov, distance and the width/height ratio. It is set only when the bottom
                        // ratio is known.
                        if (bottomPlayStateOriginRatio != null) {
                            val midXFov = convertCameraYFovAndDistanceToRealXFov(
                                bottomStatePoint.fov.toDouble(),
                                bottomStatePoint.distance.toDouble(),
                                bottomPlayStateOriginRatio[0] * 1f / bottomPlayStateOriginRatio[1]
                            )
                            val resultXFov = convertCameraYFovAndDistanceToRealXFov(
                                newStartNode?.fov?.toDouble() ?: 0.0,
                                newStartNode?.distance?.toDouble() ?: 0.0,
                                bottomPlayStateOriginRatio[0] * 1f / bottomPlayStateOriginRatio[1]
                            )
                            offsetStatePoint.realXFovOffset = (midXFov - resultXFov).toFloat()
                        }
                    }
                    newPlayState.setStatePointOffset(offsetStatePoint)
                    resultBottomPlayStateList.add(newPlayState)
                    // When this state ends before endTime, the next piece starts at its end, and
                    // the reference becomes this piece's end pose. Otherwise the range is covered
                    // and the list is returned.
                    if (state.getLastPointTime(bottomPlayStateOriginRatio) < endTime) {
                        startTime = state.getLastPointTime(bottomPlayStateOriginRatio)
                        bottomStatePoint = newPlayState.getTransformPoint(
                            truncateAtEndTime, truncateAtEndTime, 0.0, 0.0,
                            bottomPlayStateOriginRatio, fovInterpolator,
                            getBottomStatePoint(bottomPlayStates, truncateAtEndTime, bottomPlayStateOriginRatio, fovInterpolator),
                        )
                    } else {
                        return resultBottomPlayStateList
                    }
                }

                is PlayState -> {
                    val truncateAtEndTime = Math.min(
                        endTime, state.getLastPointTime(bottomPlayStateOriginRatio)
                    )
                    // The new times are set on clone(), not on the bottom state that is shared
                    // across calls.
                    val newPlayState =
                        state
                            .clone()
                            .also { newState ->
                                newState.setStartTime(startTime)
                                newState.setEndTime(truncateAtEndTime)
                            }
                    // 以上一段末尾状态点与新片段起点的差值作为偏移
                    val offsetStatePoint = StatePointOffset()

                    val newStartNode = newPlayState.getTransformPoint(
                        startTime, startTime, 0.0, 0.0, bottomPlayStateOriginRatio, fovInterpolator,
                        getBottomStatePoint(bottomPlayStates, startTime, bottomPlayStateOriginRatio, fovInterpolator),
                    )
                    if (lastPlayState != null) {
                        val lastLastStatePointTime =
                            lastPlayState.getLastPointTime(bottomPlayStateOriginRatio)
                        bottomStatePoint = lastPlayState.getTransformPoint(
                            lastLastStatePointTime, lastLastStatePointTime, 0.0, 0.0,
                            bottomPlayStateOriginRatio, fovInterpolator,
                            getBottomStatePoint(bottomPlayStates, lastLastStatePointTime, bottomPlayStateOriginRatio, fovInterpolator),
                        )
                    }
                    if (bottomStatePoint != null) {
                        offsetStatePoint.yawOffset =
                            bottomStatePoint.yaw - (newStartNode?.yaw ?: 0.0f)
                        offsetStatePoint.pitchOffset =
                            bottomStatePoint.pitch - (newStartNode?.pitch ?: 0.0f)
                        offsetStatePoint.rollOffset =
                            bottomStatePoint.preRoll - (newStartNode?.preRoll ?: 0.0f)
                        if (bottomPlayStateOriginRatio != null) {
                            val midXFov = convertCameraYFovAndDistanceToRealXFov(
                                bottomStatePoint.fov.toDouble(),
                                bottomStatePoint.distance.toDouble(),
                                bottomPlayStateOriginRatio[0] * 1f / bottomPlayStateOriginRatio[1]
                            )
                            val resultXFov = convertCameraYFovAndDistanceToRealXFov(
                                newStartNode?.fov?.toDouble() ?: 0.0,
                                newStartNode?.distance?.toDouble() ?: 0.0,
                                bottomPlayStateOriginRatio[0] * 1f / bottomPlayStateOriginRatio[1]
                            )
                            offsetStatePoint.realXFovOffset = (midXFov - resultXFov).toFloat()
                        }
                    }
                    newPlayState.setStatePointOffset(offsetStatePoint)
                    resultBottomPlayStateList.add(newPlayState)
                    // Same continuation as the viewfinder branch, read from the trimmed copy's
                    // end.
                    if (newPlayState.getLastPointTime(bottomPlayStateOriginRatio) < endTime) {
                        startTime = newPlayState.getLastPointTime(bottomPlayStateOriginRatio)
                        bottomStatePoint = newPlayState.getTransformPoint(
                            truncateAtEndTime, truncateAtEndTime, 0.0, 0.0,
                            bottomPlayStateOriginRatio, fovInterpolator,
                            getBottomStatePoint(bottomPlayStates, truncateAtEndTime, bottomPlayStateOriginRatio, fovInterpolator),
                        )
                    } else {
                        return resultBottomPlayStateList
                    }
                }
            }
        }
        return resultBottomPlayStateList
    }

    /**
     * Finds the bottom pose at srcTime. The first state whose last point time is after srcTime is
     * sampled, and the last state serves any time past the track's end. Example: with states
     * ending at 2000 and 5000, both srcTime 2000 and srcTime 6000 sample the second state. The
     * result is null for a null or empty track.
     */
    private fun getBottomStatePoint(
        bottomPlayState: List<IPlayState>?,
        srcTime: Double,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?,
    ): StatePoint? {
        if (bottomPlayState.isNullOrEmpty()) return null
        // 如果出现重叠的情况，返回时间范围内第一个。
        var targetIndex = bottomPlayState.size - 1
        for (index in 0 until bottomPlayState.size) {
            val playState = bottomPlayState[index]
            // Last point times are read with a null ratio here, while the sample below uses
            // constraintRatio.
            if (playState.getLastPointTime(null) > srcTime) {
                targetIndex = index
                break
            }
        }
        return bottomPlayState[targetIndex]
            .getTransformPoint(
                srcTime,
                srcTime,
                0.0,
                0.0,
                constraintRatio,
                fovInterpCurve,
                null,
            )
    }

    /**
     * Fills playStateList for the normal type by walking neighbour pairs from index -1. Each
     * record adds its getPlayState state when it is before. Then, by pivot type and by the gap
     * measured against 500·speed (truncated), TransitionState objects are added, or single-point
     * pivot states that mergePoints later folds into neighbouring pivots. The head gets a default
     * pose before a leading pivot, or a lead-in to a viewfinder or smart-track record. A trailing
     * viewfinder eases to the constraint's default view.
     */
    private fun prepareNormalPlayStateList(
        playStateList: MutableList<IPlayState>,
        recordList: List<IRecord>,
        trimStart: Double,
        trimEnd: Double,
        defaultSpeed: Double,
        constraintRatio: IntArray?,
        constraint: Constraint,
        recordConverter: IRecordConverter?,
        normalPointProvider: INormalPointProvider,
        fovInterpCurve: IFovInterpCurve?,
    ) {
        for (index in -1 until recordList.size) {
            val before = recordList.safeGet(index)
            val after = recordList.safeGet(index + 1)
            if (before != null && after != null) {
                val state = getPlayState(before, defaultSpeed, normalPointProvider, constraintRatio, recordConverter, constraint, fovInterpCurve, null)
                if (state != null) {
                    playStateList.add(state)
                }
                // Two pivots in a row add nothing extra; mergePoints later folds the two pivot
                // states together.
                if (before.getType() == IRecord.Type.PIVOTPOINT &&
                    after.getType() == IRecord.Type.PIVOTPOINT
                ) {
                } else if (before.getType() == IRecord.Type.PIVOTPOINT && after.getType() != IRecord.Type.PIVOTPOINT) {
                    // Pivot to non-pivot. With a gap longer than 500·speed, a transition leads
                    // from the provider's normal point, 500·speed before the record, into the
                    // record's first point; the last earlier point found by getFrontStatePoint is
                    // passed to the provider as context. A shorter gap adds a single-point pivot
                    // at the record's first point, which mergePoints appends to the preceding
                    // pivot. Example: at speed 1, the pivot ends at 1000 and the record starts at
                    // 3000, giving a transition from 2500 to 3000.
                    if (getDurationTime(
                            before,
                            after
                        ) > getMinTransitionTime(defaultSpeed)
                    ) {
                        val startTime = after.getStartTime() - getMinTransitionTime(defaultSpeed)
                        addTransitionStateIfNeeded(
                            playStateList,
                            normalPointProvider.buildNormalPoint(
                                startTime,
                                getFrontStatePoint(
                                    playStateList,
                                    startTime,
                                    false,
                                    constraintRatio,
                                ),
                            ),
                            after.getFirstPoint(constraintRatio)
                        )
                    } else {
                        val state = PivotPointState()
                        state.addLastPoint(after.getFirstPoint(constraintRatio))
                        playStateList.add(state)
                    }
                } else if (before.getType() != IRecord.Type.PIVOTPOINT && after.getType() == IRecord.Type.PIVOTPOINT) {
                    // Non-pivot to pivot: a single-point pivot state is added, and mergePoints
                    // joins it with the following pivot's state so the camera moves across the
                    // gap. Only a viewfinder followed by a gap longer than 500·speed first eases
                    // to the default view; the pivot point is then the pose at the end of that
                    // ease. In every other case it is before's last point.
                    val state = PivotPointState()
                    if (getDurationTime(
                            before,
                            after
                        ) > getMinTransitionTime(defaultSpeed)
                    ) {
                        if (before.getType() == IRecord.Type.VIEWFINDER) {
                            val effectEndTime =
                                before.getEndTime() +
                                        getMinTransitionTime(defaultSpeed)
                            addTransitionStateIfNeeded(
                                playStateList,
                                before.getLastPoint(constraintRatio),
                                buildViewFinderTranEndPoint(
                                    before.getLastPoint(constraintRatio),
                                    effectEndTime,
                                    constraint
                                )
                            )
                            // With overrideTime true, getFrontStatePoint finds the last state
                            // ending at or before effectEndTime, normally the ease just added, and
                            // returns its end pose at that time.
                            state.addLastPoint(getFrontStatePoint(playStateList, effectEndTime, true, constraintRatio))
                            playStateList.add(state)
                        } else {
                            state.addLastPoint(before.getLastPoint(constraintRatio))
                            playStateList.add(state)
                        }
                    } else {
                        state.addLastPoint(before.getLastPoint(constraintRatio))
                        playStateList.add(state)
                    }
                } else {
                    // Both sides are non-pivot. The needed gap is 500·speed, or 1000·speed when
                    // before is a viewfinder that first eases to the default view. Example: at
                    // speed 1, a viewfinder ends at 1000 and the next record starts at 3000. The
                    // ease runs 1000 to 1500, then a transition runs from that pose, re-timed to
                    // 2500, to 3000. With a smaller gap, one transition joins before's last point
                    // to after's first point.
                    var transitionTime = 0L
                    if (before.getType() == IRecord.Type.VIEWFINDER) {
                        transitionTime = getMinTransitionTime(defaultSpeed).toLong()
                    }
                    if (getDurationTime(
                            before,
                            after
                        ) > transitionTime + getMinTransitionTime(defaultSpeed)
                    ) {
                        if (before.getType() == IRecord.Type.VIEWFINDER) {
                            val effectEndTime =
                                before.getEndTime() +
                                        getMinTransitionTime(defaultSpeed)
                            addTransitionStateIfNeeded(
                                playStateList,
                                before.getLastPoint(constraintRatio),
                                buildViewFinderTranEndPoint(
                                    before.getLastPoint(constraintRatio),
                                    effectEndTime,
                                    constraint
                                )
                            )
                        }

                        addTransitionStateIfNeeded(
                            playStateList,
                            getFrontStatePoint(
                                playStateList,
                                after.getStartTime() - getMinTransitionTime(defaultSpeed),
                                true,
                                constraintRatio,
                            ),
                            after.getFirstPoint(constraintRatio)
                        )
                    } else {
                        addTransitionStateIfNeeded(
                            playStateList,
                            before.getLastPoint(constraintRatio),
                            after.getFirstPoint(constraintRatio)
                        )
                    }
                }
            } else if (before == null && after != null) {
                // 若 after 的起始点在 trimStart 之前，则 after 的轨迹不纳入考虑。
                if (after.getStartTime() <= trimStart) {
                    continue
                }
                // The head lead-in depends on the first record's type; types other than the three
                // listed add nothing.
                when (after.getType()) {
                    IRecord.Type.PIVOTPOINT -> {
                        // Leading pivot: a pivot state holding the provider's pose at time 0 is
                        // inserted at the front of the list, and mergePoints folds it into the
                        // following pivot state. Nothing is added when the provider returns null.
                        val transitionState = PivotPointState()
                        val firstPoint = normalPointProvider.buildNormalPoint(
                            /* time = */ 0.0,
                            /* lastAffectStatePoint = */ null
                        )
                        if (firstPoint != null) {
                            transitionState.addLastPoint(firstPoint)
                            playStateList.add(0, transitionState)
                        }
                    }

                    IRecord.Type.VIEWFINDER, IRecord.Type.SMARTTRACK -> {
                        // Example: at speed 1, with the record at 3000 and trimStart 0, the
                        // lead-in runs from the provider's pose at 2500 to the record's first
                        // point.
                        val startTime = max(
                            after.getStartTime() -
                                    getMinTransitionTime(defaultSpeed), trimStart
                        )
                        addTransitionStateIfNeeded(
                            playStateList,
                            normalPointProvider.buildNormalPoint(
                                /* time = */ startTime,
                                /* lastAffectStatePoint = */ null
                            ),
                            after.getFirstPoint(constraintRatio)
                        )
                    }

                    else -> {}
                }
            } else if (before != null && after == null) {
                val state = getPlayState(before, defaultSpeed, normalPointProvider, constraintRatio, recordConverter, constraint, fovInterpCurve, null)
                if (state != null) {
                    playStateList.add(state)
                }
                if (before.getEndTime() >= trimEnd) {
                    continue
                }
                // Only a trailing viewfinder eases to the default view, for up to 500·speed and
                // never past trimEnd. Other trailing types end without a lead-out.
                when (before.getType()) {
                    IRecord.Type.VIEWFINDER -> {
                        val endTime = min(before.getEndTime() +
                                getMinTransitionTime(defaultSpeed), trimEnd)
                        addTransitionStateIfNeeded(
                            playStateList,
                            before.getLastPoint(constraintRatio),
                            buildViewFinderTranEndPoint(
                                before.getLastPoint(constraintRatio),
                                endTime,
                                constraint
                            ),
                        )
                    }
                    else -> {}
                }
            }
        }
    }


    /**
     * Keeps records that are not EMPTY and have a first point under constraintRatio, in their
     * input order.
     */
    fun filterRecordList(originList: List<IRecord>, constraintRatio: IntArray?): List<IRecord> {
        return originList.filter { (it.getType() != IRecord.Type.EMPTY) && it.getFirstPoint(constraintRatio) != null }
    }

    /**
     * sortedWith is stable, so records with equal start time and type keep their input order. The
     * list comparison is element by element, so the warning means sorting actually changed the
     * order.
     */
    fun sortRecordList(originList: List<IRecord>): List<IRecord> {
        val list = originList.sortedWith(
            compareBy<IRecord> { it.getStartTime() }
                .thenBy { it.getType() }
        )
        if (list != originList) {
            LogUtil.w("PlayStateUtils", "preparePlayStateList(), but originList is not sorted!")
        }
        return list
    }


    /**
     * Unwraps yaw, pitch, roll and preRoll. Each point is cloned and shifted by whole turns of 2π
     * until it lies within π of the previous, already shifted point. Neighbours therefore never
     * differ by more than π, though values may leave [-π, π]. Example: with a previous yaw of 3.0
     * and a current yaw of −3.0, the difference 6.0 exceeds π, so the current becomes about 3.28.
     * The changes are made on clones, and an empty list gives an empty list.
     */
    private fun getConstraintRecordList(statePointListOriginal: List<StatePoint>): List<StatePoint> {
        val statePointList = ArrayList<StatePoint>()
        for (index in 0 until statePointListOriginal.size) {
            val statePoint = statePointListOriginal[index].clone()
            if (index > 0) {
                val previousStatePoint = statePointList[index - 1]
                while (abs(previousStatePoint.yaw - statePoint.yaw) > Math.PI) {
                    if (statePoint.yaw > previousStatePoint.yaw) {
                        statePoint.yaw = (statePoint.yaw - 2 * Math.PI).toFloat()
                    } else {
                        statePoint.yaw = (statePoint.yaw + 2 * Math.PI).toFloat()
                    }
                }
                while (abs(previousStatePoint.pitch - statePoint.pitch) > Math.PI) {
                    if (statePoint.pitch > previousStatePoint.pitch) {
                        statePoint.pitch = (statePoint.pitch - 2 * Math.PI).toFloat()
                    } else {
                        statePoint.pitch = (statePoint.pitch + 2 * Math.PI).toFloat()
                    }
                }
                while (abs(previousStatePoint.roll - statePoint.roll) > Math.PI) {
                    if (statePoint.roll > previousStatePoint.roll) {
                        statePoint.roll = (statePoint.roll - 2 * Math.PI).toFloat()
                    } else {
                        statePoint.roll = (statePoint.roll + 2 * Math.PI).toFloat()
                    }
                }
                while (abs(previousStatePoint.preRoll - statePoint.preRoll) > Math.PI) {
                    if (statePoint.preRoll > previousStatePoint.preRoll) {
                        statePoint.preRoll = (statePoint.preRoll - 2 * Math.PI).toFloat()
                    } else {
                        statePoint.preRoll = (statePoint.preRoll + 2 * Math.PI).toFloat()
                    }
                }
            }
            statePointList.add(statePoint)
        }
        return statePointList
    }

    /**
     * Spreads runs of points that share a timestamp. Consecutive points with equal time form a
     * group. Each group is replaced by as many points, evenly spaced between an anchor and the
     * group's last point. The anchor is the last output point, or the group's own first point for
     * the first group. Only the last point of a group keeps its values; the earlier duplicates
     * only set the count. Example: times 0, 100, 100, 100, 200 become 0, 33.3, 66.7, 100, 200,
     * with the middle values blended from the point at 0 toward the last point at 100. The point
     * count never changes, and null gives an empty list.
     */
    fun getSmoothStatePointList(statePointListOriginal: List<StatePoint>?): List<StatePoint> {
        val smoothStatePointList = ArrayList<StatePoint>()
        if (statePointListOriginal == null) {
            return smoothStatePointList
        }
        val originStatePointList = ArrayList<StatePoint>()
        originStatePointList.addAll(statePointListOriginal)
        // 时间戳相同的连续状态点
        val repeatedStatePointList = ArrayList<StatePoint>()
        for (statePoint in originStatePointList) {
            // A change of time closes the current group. The anchor is inserted at index 0 for
            // blending and is not itself emitted.
            if (repeatedStatePointList.size > 0 &&
                repeatedStatePointList[repeatedStatePointList.size - 1].time != statePoint.time
            ) {
                repeatedStatePointList.add(
                    0,
                    if (smoothStatePointList.size == 0) repeatedStatePointList[0]
                    else smoothStatePointList[smoothStatePointList.size - 1]
                )
                smoothStatePointList.addAll(getSmoothStatePointRepeated(repeatedStatePointList))
                repeatedStatePointList.clear()
            }
            repeatedStatePointList.add(statePoint)
        }
        // Flushes the final group, which the loop leaves open.
        if (repeatedStatePointList.size > 0) {
            repeatedStatePointList.add(
                0,
                if (smoothStatePointList.size == 0) repeatedStatePointList[0]
                else smoothStatePointList[smoothStatePointList.size - 1]
            )
            smoothStatePointList.addAll(getSmoothStatePointRepeated(repeatedStatePointList))
            repeatedStatePointList.clear()
        }
        return smoothStatePointList
    }

    /**
     * Expects the anchor at index 0 followed by the run, so the size is at least 2. Index k of n
     * gets percent k/(n−1), and the last output equals the run's final point.
     */
    private fun getSmoothStatePointRepeated(statePointListRepeated: List<StatePoint>): List<StatePoint> {
        val size = statePointListRepeated.size
        val statePointStart = statePointListRepeated[0]
        val statePointEnd = statePointListRepeated[size - 1]
        val smoothStatePointList = ArrayList<StatePoint>()
        for (index in 1 until size) {
            val smoothStatePoint = getSmoothStatePoint(
                statePointStart,
                statePointEnd,
                index * 1f / (statePointListRepeated.size - 1)
            )
            smoothStatePointList.add(smoothStatePoint)
            if (statePointListRepeated.size > 2) {
                LogUtil.d(
                    "PlayStateUtils",
                    "duplicated StatePoint is smoothed from ${statePointListRepeated[index]} to $smoothStatePoint"
                )
            }
        }
        return smoothStatePointList
    }

    /**
     * Linear blend of time, angles, fov, distance and modelAlpha.
     */
    private fun getSmoothStatePoint(statePointStart: StatePoint, statePointEnd: StatePoint, percent: Float): StatePoint {
        // Only the fields below are set; any others keep StatePoint's defaults.
        val statePoint = StatePoint()
        statePoint.time = statePointStart.time + (statePointEnd.time - statePointStart.time) * percent
        statePoint.yaw = statePointStart.yaw + (statePointEnd.yaw - statePointStart.yaw) * percent
        statePoint.pitch = statePointStart.pitch + (statePointEnd.pitch - statePointStart.pitch) * percent
        statePoint.roll = statePointStart.roll + (statePointEnd.roll - statePointStart.roll) * percent
        statePoint.preRoll = statePointStart.preRoll + (statePointEnd.preRoll - statePointStart.preRoll) * percent
        statePoint.fov = statePointStart.fov + (statePointEnd.fov - statePointStart.fov) * percent
        statePoint.distance = statePointStart.distance + (statePointEnd.distance - statePointStart.distance) * percent
        statePoint.modelAlpha = statePointStart.modelAlpha + (statePointEnd.modelAlpha - statePointStart.modelAlpha) * percent
        return statePoint
    }

    /**
     * Keeps records that start inside [trimStart, trimEnd], or that start at or before trimStart
     * and end at or after it. Example: with a trim of 1000 to 5000, a record from 500 to 1200
     * stays, while 500 to 900 and 6000 to 7000 are dropped.
     */
    private fun getRecordListAfterTrim(recordList: List<Record>, trimStart: Double, trimEnd: Double): List<Record> {
        val recordListAfterTrim = ArrayList<Record>()
        for (index in 0 until recordList.size) {
            val record = recordList[index]
            if (record.getStartTime() >= trimStart && record.getStartTime() <= trimEnd ||
                record.getStartTime() <= trimStart && record.getEndTime() >= trimStart
            ) {
                recordListAfterTrim.add(recordList[index])
            }
        }
        return recordListAfterTrim
    }

    /**
     * Out-of-range positions, including -1 and size, give null, which the pairing loops use to
     * detect the head and tail passes.
     */
    private fun <T> List<T>.safeGet(position: Int): T? {
        if (position >= 0 && position < size) {
            return get(position)
        }
        return null
    }

    /**
     * Builds a play state for the normal pipeline and for multiple sub-lists. A MultipleRecord
     * gets a MultiplePlayState whose main state comes from its processed main record and whose
     * sub-states come from prepareMutiplePlayStateList over the multiple record's own span. Any
     * other callback must be a StatePointRecordCallback and becomes a ViewFinderState2. A Record
     * maps by type to a pivot, viewfinder or smart-track state carrying its priority and
     * interpolator. Any other type returns null, which callers skip.
     */
    private fun getPlayState(
        irecord: IRecord,
        defaultSpeed: Double,
        normalPointProvider: INormalPointProvider,
        constraintRatio: IntArray?,
        converter: IRecordConverter?,
        constraint: Constraint,
        fovInterpCurve: IFovInterpCurve?,
        bottomPlayStateList: List<IPlayState>?,
    ): IPlayState? {
        if (irecord is RecordCallback) {
            if (irecord is MultipleRecord) {
                val multiplePlayState = MultiplePlayState()
                val mainPlayState = getPlayState(
                    getRecordForCompute(irecord.mainRecord, converter, constraint, constraintRatio, fovInterpCurve),
                    defaultSpeed,
                    normalPointProvider,
                    constraintRatio,
                    converter,
                    constraint,
                    fovInterpCurve,
                    bottomPlayStateList,
                )
                multiplePlayState.setMainPlayState(mainPlayState)
                multiplePlayState.setPlayStateList(
                    prepareMutiplePlayStateList(
                        irecord.mSubRecordList,
                        irecord.getStartTime(),
                        irecord.getEndTime(),
                        defaultSpeed,
                        constraintRatio,
                        constraint,
                        converter,
                        normalPointProvider,
                        mainPlayState,
                        fovInterpCurve,
                        bottomPlayStateList,
                    ),
                    bottomPlayStateList,
                )
                multiplePlayState.setStatePointOffset(irecord.getWholeRecordOffset())
                multiplePlayState.priority = irecord.priority
                return multiplePlayState
            }
            val callback = irecord as StatePointRecordCallback
            val viewFinderState2 = ViewFinderState2(
                callback.getStatePointProvider(),
                callback.getStartTime(),
                callback.getEndTime(),
            )
            viewFinderState2.setStatePointOffset(callback.getWholeRecordOffset())
            return viewFinderState2
        }
        var playState: PlayState? = null
        if (irecord is Record) {
            when (irecord.getType()) {
                IRecord.Type.PIVOTPOINT -> {
                    val pivotPointState = PivotPointState()
                    // A pivot keeps only the record's first point, and an empty point list gives a
                    // pivot holding null.
                    pivotPointState.addLastPoint(irecord.mPointList.firstOrNull())
                    playState = pivotPointState
                }

                IRecord.Type.VIEWFINDER -> {
                    val viewFinderState = ViewFinderState()
                    // The span comes from the record's trim start and end times.
                    viewFinderState.setStartTime(irecord.getTrimStartTime())
                    viewFinderState.setEndTime(irecord.getTrimEndTime())
                    viewFinderState.pointList = irecord.mPointList
                    viewFinderState.isSmoothBySlerp = irecord.mSmoothBySlerp
                    viewFinderState.setStatePointOffset(irecord.getWholeRecordOffset())
                    playState = viewFinderState
                }

                IRecord.Type.SMARTTRACK -> {
                    val smartTrackState = SmartTrackState()
                    smartTrackState.setStartTime(irecord.getTrimStartTime())
                    smartTrackState.setEndTime(irecord.getTrimEndTime())
                    smartTrackState.pointList = irecord.mPointList
                    smartTrackState.isSmoothBySlerp = irecord.mSmoothBySlerp
                    smartTrackState.setStatePointOffset(irecord.getWholeRecordOffset())
                    playState = smartTrackState
                }

                else -> {}
            }
            if (playState != null) {
                playState.priority = irecord.priority
                playState.interpolator = irecord.interpolator
            }
        }
        return playState
    }

    /**
     * Variant for the custom and no-transition pipelines, with the same dispatch as getPlayState.
     * Pivots become PivotPointState2, carrying their original ratio, dewarp flag, converter and
     * the bottom track. Viewfinder and smart-track records share StatePointConvertState, which
     * keeps the converter and the original ratio. A pivot callback is sampled once at its end time
     * against the bottom pose there, and yields null when that sample is null.
     */
    private fun getCustomPlayState(
        irecord: IRecord,
        defaultSpeed: Double,
        normalPointProvider: INormalPointProvider,
        constraintRatio: IntArray?,
        converter: IRecordConverter?,
        constraint: Constraint,
        fovInterpCurve: IFovInterpCurve?,
        bottomPlayStateList: List<IPlayState>?,
        bottomOriginalRatio: IntArray?,
        needSmoothPoints: Boolean,
    ): IPlayState? {
        if (irecord is RecordCallback) {
            if (irecord is MultipleRecord) {
                val multiplePlayState = MultiplePlayState()
                val mainPlayState = getCustomPlayState(
                    getRecordForCompute(irecord.mainRecord, converter, constraint, constraintRatio, fovInterpCurve),
                    defaultSpeed,
                    normalPointProvider,
                    constraintRatio,
                    converter,
                    constraint,
                    fovInterpCurve,
                    bottomPlayStateList,
                    bottomOriginalRatio,
                    needSmoothPoints,
                )
                multiplePlayState.setMainPlayState(mainPlayState)
                multiplePlayState.setPlayStateList(
                    prepareMutiplePlayStateList(
                        irecord.mSubRecordList,
                        irecord.getStartTime(),
                        irecord.getEndTime(),
                        defaultSpeed,
                        constraintRatio,
                        constraint,
                        converter,
                        normalPointProvider,
                        mainPlayState,
                        fovInterpCurve,
                        bottomPlayStateList,
                    ),
                    bottomPlayStateList,
                )
                multiplePlayState.setStatePointOffset(irecord.getWholeRecordOffset())
                multiplePlayState.priority = irecord.priority
                return multiplePlayState
            }
            val callback = irecord as StatePointRecordCallback
            var customPlayState: IPlayState? = null
            if (callback.type == IRecord.Type.PIVOTPOINT) {
                val statePoint = callback.getStatePoint(
                    callback.getEndTime(),
                    callback.ratios,
                    callback.isDewarp,
                    null,
                    fovInterpCurve,
                    getBottomStatePoint(bottomPlayStateList, callback.getEndTime(), callback.ratios, fovInterpCurve),
                )
                if (statePoint != null) {
                    val pivotPointState2 = PivotPointState2()
                    pivotPointState2.addLastPivotOriginalPoint(
                        PivotOriginalPoint(statePoint, callback.isDewarp, callback.getRatios())
                    )
                    val statePointListWithoutBottom = callback.getStatePointListWithoutBottom()
                    if (!statePointListWithoutBottom.isNullOrEmpty()) {
                        // Only the first point without bottom is kept, or null when there is none.
                        pivotPointState2.addLastPointWithoutBottom(callback.getStatePointListWithoutBottom()?.first())
                    } else {
                        pivotPointState2.addLastPointWithoutBottom(null)
                    }
                    // Callback pivots use the linear interpolator, while record pivots take the
                    // record's own interpolator further below.
                    pivotPointState2.interpolator = Insta360InterpolatorEnum.LINEAR
                    pivotPointState2.setBottomPlayState(bottomPlayStateList)
                    pivotPointState2.converter = converter
                    pivotPointState2.needSmoothPoints = needSmoothPoints
                    customPlayState = pivotPointState2
                }
            } else {
                val viewFinderState2 = ViewFinderState2(
                    callback.getStatePointProvider(),
                    callback.getStartTime(),
                    callback.getEndTime(),
                )
                customPlayState = viewFinderState2
                viewFinderState2.setStatePointOffset(callback.getWholeRecordOffset())
                viewFinderState2.priority = callback.priority
            }
            return customPlayState
        }
        var playState: PlayState? = null
        if (irecord is Record) {
            when (irecord.getType()) {
                IRecord.Type.PIVOTPOINT -> {
                    val pivotPointState2 = PivotPointState2()
                    // first() needs a non-empty point list and throws NoSuchElementException
                    // otherwise.
                    pivotPointState2.addLastPivotOriginalPoint(
                        PivotOriginalPoint(
                            irecord.mPointList.first(),
                            irecord.isDewarp(),
                            irecord.ratios,
                            irecord.getWholeRecordOffset(),
                        )
                    )
                    val statePointWithoutBottomList = irecord.statePointWithoutBottomList
                    if (!statePointWithoutBottomList.isNullOrEmpty()) {
                        pivotPointState2.addLastPointWithoutBottom(irecord.statePointWithoutBottomList?.first())
                    } else {
                        pivotPointState2.addLastPointWithoutBottom(null)
                    }
                    pivotPointState2.setBottomPlayState(bottomPlayStateList)
                    pivotPointState2.converter = converter
                    pivotPointState2.needSmoothPoints = needSmoothPoints
                    playState = pivotPointState2
                }

                IRecord.Type.VIEWFINDER, IRecord.Type.SMARTTRACK -> {
                    val statePointConvertState = StatePointConvertState()
                    statePointConvertState.setStartTime(irecord.getTrimStartTime())
                    statePointConvertState.setEndTime(irecord.getTrimEndTime())
                    statePointConvertState.pointList = irecord.mPointList
                    statePointConvertState.isSmoothBySlerp = irecord.mSmoothBySlerp
                    statePointConvertState.setStatePointOffset(irecord.getWholeRecordOffset())
                    statePointConvertState.converter = converter
                    statePointConvertState.mOriginRatio = irecord.ratios
                    statePointConvertState.mIsDewarp = irecord.isDewarp()
                    playState = statePointConvertState
                }

                else -> {}
            }
            if (playState != null) {
                playState.priority = irecord.priority
                playState.interpolator = irecord.interpolator
            }
        }
        return playState
    }

    /**
     * Adds a SPECIAL TransitionState2 only when both poses exist and start is strictly earlier
     * than end. Missing poses and zero-length or reversed spans add nothing; for example, start
     * 3000 with end 3000 adds nothing.
     */
    private fun addCustomTransitionStateIfNeeded(
        playStateList: MutableList<IPlayState>,
        start: StatePoint?,
        end: StatePoint?,
    ) {
        if (start != null && end != null && start.time < end.time) {
            playStateList.add(buildCustomTranState(start, end))
        }
    }

    /**
     * Both endpoints are stored as clone() of the arguments, and SPECIAL priority lets the custom
     * pairing treat the transition like a kept record.
     */
    private fun buildCustomTranState(start: StatePoint, end: StatePoint): TransitionState2 {
        val transitionState = TransitionState2()
        transitionState.addLastPoint(start.clone())
        transitionState.addLastPoint(end.clone())
        transitionState.priority = Priority.SPECIAL.value
        return transitionState
    }

    /**
     * Same guard as the custom variant, but it builds a TransitionState and sets no priority.
     */
    private fun addTransitionStateIfNeeded(
        playStateList: MutableList<IPlayState>,
        start: StatePoint?,
        end: StatePoint?,
    ) {
        if (start != null && end != null && start.time < end.time) {
            playStateList.add(buildTranState(start, end))
        }
    }

    private fun buildTranState(start: StatePoint, end: StatePoint): TransitionState {
        val transitionState = TransitionState()
        transitionState.addLastPoint(start.clone())
        transitionState.addLastPoint(end.clone())
        return transitionState
    }

    /**
     * Scans from the end of the list for the last-listed state whose last point time is at or
     * before time. It returns a new point with that point's angles, fov and distance, timed at
     * time when overrideTime is true and at the original time otherwise. Fields such as modelAlpha
     * keep their defaults. States with a null last point are skipped, and null means no state
     * qualifies. Example: with states ending at 1000 and 4000, time 3000 gives the point from the
     * state ending at 1000.
     */
    fun getFrontStatePoint(
        playStates: List<IPlayState>,
        time: Double,
        overrideTime: Boolean,
        constraintRatio: IntArray?,
    ): StatePoint? {
        var i = playStates.size - 1
        while (i >= 0) {
            val playState = playStates[i]
            val lastStatePoint = playState.getLastPoint(constraintRatio)
            if (lastStatePoint != null) {
                if (time >= lastStatePoint.time) {
                    val statePoint = StatePoint()
                    statePoint.fov = lastStatePoint.fov
                    statePoint.distance = lastStatePoint.distance
                    statePoint.time = if (overrideTime) {
                        time
                    } else {
                        lastStatePoint.time
                    }
                    statePoint.pitch = lastStatePoint.pitch
                    statePoint.roll = lastStatePoint.roll
                    statePoint.yaw = lastStatePoint.yaw
                    statePoint.preRoll = lastStatePoint.preRoll
                    return statePoint
                }
            }
            i--
        }
        return null
    }

    /**
     * Target pose for a viewfinder ease-out: it keeps only yaw from the given point (0 when null),
     * zeroes pitch, roll and preRoll, and takes fov and distance from the constraint's defaults.
     */
    fun buildViewFinderTranEndPoint(
        statePoint: StatePoint?,
        time: Double,
        constraint: Constraint,
    ): StatePoint {
        return StatePoint().apply {
            roll = 0f
            yaw = statePoint?.yaw ?: 0f
            pitch = 0f
            preRoll = 0f
            this.time = time
            fov = constraint.defaultFov
            distance = constraint.defaultDistance
        }
    }

    /**
     * Folds each run of adjacent PivotPointState2 entries into the first entry of the run, which
     * is changed in place. If the next state's first point time equals the run's last point time,
     * that last point is removed. Then the next state's last original point and first point
     * without bottom are appended. The folded state is set to linear and given the interpolators
     * whose timestamps lie within its current span; this filter reruns as the span grows. Any
     * other state ends the run and passes through.
     */
    private fun mergePoints2(
        playStateList: List<IPlayState>,
        constraintRatio: IntArray?,
        playStateInterpolatorList: List<KMPPlayStateInterpolator>,
    ): List<IPlayState> {
        val newPlayStateList = mutableListOf<IPlayState>()
        for (index in 0 until playStateList.size) {
            val currentPlayState = playStateList[index]
            if (currentPlayState is PivotPointState2) {
                if (newPlayStateList.size <= 0) {
                    newPlayStateList.add(playStateList[index])
                } else {
                    val lastPlayState = newPlayStateList.last()
                    if (lastPlayState is PivotPointState2) {
                        if (currentPlayState.getFirstPoint(constraintRatio)?.time == lastPlayState.getLastPoint(constraintRatio)?.time) {
                            lastPlayState.removeLastPoint()
                        }
                        lastPlayState.addLastPivotOriginalPoint(currentPlayState.getLastPivotOriginalPoint())
                        lastPlayState.addLastPointWithoutBottom(currentPlayState.getFirstPointWithoutBottom())
                        val playStateStartPointTime = lastPlayState.getStartPointTime(null)
                        val playStateLastPointTime = lastPlayState.getLastPointTime(null)
                        lastPlayState.interpolator = Insta360InterpolatorEnum.LINEAR
                        // 分配相应时间戳的内插器进行合并。
                        lastPlayState.playStateInterpolatorList = playStateInterpolatorList.filter { playStateInterpolator ->
                            playStateStartPointTime <= playStateInterpolator.timeStamp && playStateInterpolator.timeStamp <= playStateLastPointTime
                        }.toMutableList()
                    } else {
                        newPlayStateList.add(playStateList[index])
                    }
                }
            } else {
                newPlayStateList.add(playStateList[index])
            }
        }
        return newPlayStateList
    }

    /**
     * Same folding for PivotPointState: a pivot directly after a pivot contributes only its first
     * point, replacing the earlier state's last point when the times match. Example: points at
     * 1000 and 2000 followed by a pivot whose first point is at 2000 give 1000 and the next
     * pivot's pose at 2000.
     */
    private fun mergePoints(playStateList: List<IPlayState>, constraintRatio: IntArray?): MutableList<IPlayState> {
        val newPlayStateList = mutableListOf<IPlayState>()
        for (index in 0 until playStateList.size) {
            val currentPlayState = playStateList[index]
            if (currentPlayState is PivotPointState) {
                if (newPlayStateList.size <= 0) {
                    newPlayStateList.add(playStateList[index])
                } else {
                    val lastPlayState = newPlayStateList.last()
                    if (lastPlayState is PivotPointState) {
                        if (currentPlayState.getFirstPoint(constraintRatio)?.time == lastPlayState.getLastPoint(constraintRatio)?.time) {
                            lastPlayState.removeLastPoint()
                        }
                        lastPlayState.addLastPoint(
                            currentPlayState.getFirstPoint(constraintRatio)
                        )
                    } else {
                        newPlayStateList.add(playStateList[index])
                    }
                }
            } else {
                newPlayStateList.add(playStateList[index])
            }
        }
        return newPlayStateList
    }

    /**
     * 500·speed, truncated to Int: speed 1.3 gives 650, and speed 0.333 gives 166.
     */
    private fun getMinTransitionTime(defaultSpeed: Double): Int {
        return (defaultSpeed * MIN_TRANSITION_TIME).toInt()
    }

    /**
     * Same truncation with a caller-given base; 500 at speed 1.5 gives 750.
     */
    private fun getMinTransitionTime(defaultSpeed: Double, defaultTime: Long): Int {
        return (defaultTime * defaultSpeed).toInt()
    }

    /**
     * No truncation, unlike getMinTransitionTime: 2000 at speed 0.333 gives 666.0.
     */
    private fun getTransitionTime(transitionTime: Double, defaultSpeed: Double) : Double {
        return transitionTime * defaultSpeed
    }

    /**
     * Gap from before's end to after's start, which is negative when the two overlap.
     */
    private fun getDurationTime(before: IRecord, after: IRecord): Double {
        return after.getStartTime() - before.getEndTime()
    }

    /**
     * Converts points or whole records to the constraint's ratio. getRecordForCompute uses the
     * record overload and falls back to its unconverted clone when it returns null.
     * getRecordOriginalFovCurve defaults to null, and that null is passed on as the fov curve for
     * quaternion smoothing.
     */
    interface IRecordConverter {
        fun convert(
            statePoint: StatePoint,
            recordRatio: IntArray,
            recordDewarp: Boolean,
            constraintRatio: IntArray?,
            isDewarp: Boolean,
            statePointOffset: StatePointOffset?,
        ): StatePoint?
        fun convert(
            record: Record,
            constraintRatio: IntArray,
            constraint: Constraint?,
            isDewarp: Boolean
        ): Record?

        fun getRecordOriginalFovCurve(
            recordOriginalRatio: IntArray?,
            recordDewarp: Boolean
        ): IFovInterpCurve? {
            return null
        }
    }


    /**
     * The play states for the chosen type, and the bottom track for rendering, which is empty
     * except for NO_TRANSITION and CUSTOM.
     */
    class PreparePlayStateResult(
        var playStateList: List<IPlayState>,
        var bottomPlayStateList: List<IPlayState>
    )

    /**
     * Supplies the default pose at a time, given the last pose in effect, which may be null. A
     * null result means no pose: callers then skip the state, or default fov and distance to 0.
     */
    interface INormalPointProvider {
        fun buildNormalPoint(time: Double, lastAffectStatePoint: StatePoint?): StatePoint?
    }

    /**
     * For a MultipleRecord only its first sub-record is checked, and it must be a RecordCallback.
     * A plain Record is never a camera movement record.
     */
    private fun isCameraMovementRecord(record: IRecord): Boolean {
        // savedState 类型为 14 时视为运镜记录
        return if (record is MultipleRecord) {
            (record.mSubRecordList.getOrNull(0) as? RecordCallback)?.getSavedState()?.type == 14
        } else if (record is RecordCallback) {
            record.getSavedState()?.type == 14
        } else {
            false
        }
    }

}
