/*
 * Keeps, for one tracked segment, a time-ordered list of camera state points, with transition
 * ranges, lost ranges and per-frame detection results laid over it. Callers queue data through the
 * addPending methods, and the getters and lookups see none of it until merge runs. During merge,
 * PointStore splices the pending point lists onto the merged list, blends the seam where two lists
 * differ and queues the resulting transition range. RangeStore then folds in every pending range
 * and result and sorts them. The span of the merged points becomes time, every range and result is
 * clipped to it, and deletePoint trims the front the same way, with subclasses seeing each step
 * through the onUpdateRange, onMergeRange and onClear hooks.
 */
package com.melsatra.inskmp.business.quickedit.editor.deeptrack

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 该类以时间为主线，组织DeepTrack各个类型的provider输出数据。
 * 本类的所有方法均为同步操作。
 */
open class KMPDeepTrackSegment(
    val id: String,
    private val ratio: Ratio,
    private val fovInterpCurve: IFovInterpCurve?,
    private val transitionDuration: Long,
    private val transitionThreshold: TransitionThreshold
) {

    /**
     * Applies one angular tolerance to yaw, pitch and roll alike; fov takes fovTolerance, which
     * defaults to 0.0 here rather than the data class default of 0.01, and distance keeps its 0.01
     * default.
     */
    constructor(
        id: String,
        ratio: Ratio,
        fovInterpCurve: IFovInterpCurve?,
        transitionDuration: Long,
        /**
         * 单位：度，最终实际使用时会转换为弧度存储
         */
        transitionTolerance: Double = 10.0,
        fovTolerance: Double = 0.0
    ): this(
        id,
        ratio,
        fovInterpCurve,
        transitionDuration,
        TransitionThreshold(
            yaw = transitionTolerance.degreesToRadians(),
            pitch = transitionTolerance.degreesToRadians(),
            roll = transitionTolerance.degreesToRadians(),
            fov = fovTolerance
        )
    )

    /**
     * Per-component limits under which the end of one point list and the start of the next count
     * as equal, so the two are joined without a blended transition; the angle defaults of 10
     * degrees come to about 0.1745 radians.
     */
    data class TransitionThreshold(
        val yaw: Double = 10.0.degreesToRadians(),
        val pitch: Double = 10.0.degreesToRadians(),
        val roll: Double = 10.0.degreesToRadians(),
        val fov: Double = 0.01,
        val distance: Double = 0.01
    )

    /**
     * 时间轨上的位点
     */
    data class Time(
        val start: Double,
        val end: Double
    ) {
        // Only the exact pair (-1, -1) is empty; any other use of -1 is just an invalid span.
        val isEmpty: Boolean = start == EMPTY_TIME && end == EMPTY_TIME

        // Empty counts as valid, but a span whose start equals its end does not, e.g. Time(200.0,
        // 200.0) from a single point fails start < end.
        internal val isValid: Boolean = isEmpty || (start >= 0 && end > 0 && start < end)

        companion object {

            // PointList also reports this value as its start and end when it holds no points.
            const val EMPTY_TIME = -1.0

            val empty = Time(EMPTY_TIME, EMPTY_TIME)
        }

    }

    // 由 markContinue() 标记
    var hasContinue: Boolean = false
        private set

    /**
     * Span of the merged points from the first to the last point time, or Time.empty when that
     * span is not valid; every stored range and result is clipped to it.
     */
    var time = Time.empty
        private set

    /**
     * PointStore is an inner class, so its merge reads this segment's time and transitionDuration
     * and calls updateRange and addPendingTransitionRange on it.
     */
    private val pointStore = PointStore()

    private val rangeStore = RangeStore()

    fun markContinue(): Unit {
        hasContinue = true
    }

    /**
     * 将新的 List[StatePoint] 添加为待合并区间，该区间将在 merge 后更新到所有更新结果中
     * @param pointList 新的区间，为空时不添加
     * @return 是否添加成功
     */
    fun addPendingPointList(pointList: List<StatePoint>): Boolean {
        if (pointList.isEmpty()) return false
        pointStore.addPendingPointList(pointList)
        return true
    }

    /**
     * 将新的 TransitionRange 添加为待定区间，该区间将在 merge 后根据时间更新到最终结果中
     * @param range 过渡区间，需要满足 endTime >= 0，且 startTime <= endTime
     * @return 是否执行成功
     */
    private fun addPendingTransitionRange(range: TransitionRange): Boolean {
        // A zero-length range passes this check, but the next clip by time drops it, because
        // clipping removes any range whose start is not below its end.
        if (range.endTime < 0 || range.endTime < range.startTime) return false
        rangeStore.addPendingTransitionRange(range)
        return true
    }

    /**
     * 将新的 LostRange 添加为待定区间，该区间将在 merge 后根据时间更新到最终结果中
     * @param range 丢失区间，需要满足 endTime >= 0，且 startTime <= endTime
     * @return 是否执行成功
     */
    fun addPendingLostRange(range: LostRange): Boolean {
        // Same check as for transition ranges; a range lying wholly outside the current span is
        // accepted here and removed at the next clip.
        if (range.endTime < 0 || range.endTime < range.startTime) return false
        rangeStore.addPendingLostRange(range)
        return true
    }

    /**
     * 将新的 DeepTrackResult 结果添加为待定区间，该区间将在 merge 后根据时间更新到最终结果中
     * @param result 结果，需要满足 time >= 0
     */
    fun addPendingDeepTrackResult(result: DeepTrackResult): Boolean {
        if (result.time < 0) return false
        rangeStore.addPendingDeepTrackResult(result)
        return true
    }

    /**
     * Returns a new list holding only merged points; pending lists appear here only after merge.
     */
    fun getPointList(): List<StatePoint> =
        pointStore.copyMergeResult()

    fun getTransitionRangeList(): List<TransitionRange> =
        rangeStore.copyTransitionRangeList()

    fun getLostRangeList(): List<LostRange> =
        rangeStore.copyLostRangeList()

    fun getDeepTrackResultList(): List<DeepTrackResult> =
        rangeStore.copyDeepTrackResultList()

    /**
     * 判断某一时间点是否在 TransitionRange 中
     * 在以下情况中，会判定为成立:
     * (1) time == start 或 time == end
     * (2) start < time < end
     * @param time 时间
     */
    fun isInTransitionRange(time: Double): Boolean = rangeStore.isInTransitionRange(time)

    /**
     * 判断某一时间点是否在 LostRange 中
     * 在以下情况中均会判定为成立:
     * (1) time == start 或 time == end
     * (2) start < time < end
     * @param time 时间
     */
    fun isInLostRange(time: Double): Boolean = rangeStore.isInLostRange(time)

    /**
     * Returns all-null neighbours when there are no merged results; only merged results are
     * searched.
     */
    fun findDeepTrackResult(time: Double): DeepTrackResult.Search = rangeStore.findDeepTrackResult(time)

    /**
     * 更新 range 数据
     * @param time 更新的时间范围，如果 [start > end]，可以被存储逻辑检查处理
     */
    protected fun updateRange(time: Time) {
        // Clips the merged ranges and results to the span before the hook runs, so a subclass sees
        // the already trimmed data.
        rangeStore.updateRange(time)
        onUpdateRange(time)
    }

    protected open fun onUpdateRange(time: Time) {}

    protected open fun onMergeRange() {}

    protected open fun onClear(type: ClearType) {}

    enum class ClearType{
        PENDING,
        ALL
    }

    /**
     * Drops only the queued ranges and detection results; point lists queued in PointStore stay
     * pending and are merged next time.
     */
    internal fun clearPending() {
        rangeStore.clearPending()
        onClear(ClearType.PENDING)
    }

    data class LostRange(
        val startTime: Double,
        val endTime: Double,
        val detectName: String,
        val type: LostType
    )

    enum class LostType {
        RECOVERING_SUCCESS,
        RECOVERING_FAILURE,
        LOST
    }

    /**
     * Points must merge first: PointStore.merge can queue new transition ranges, RangeStore.merge
     * then folds them in, and updateTime finally clips everything, those ranges included, to the
     * new span.
     */
    internal fun merge() {
        val time = pointStore.merge()
        rangeStore.merge()
        onMergeRange()
        updateTime(time)
    }

    /**
     * 删除需要删除的点，只删除开头部分
     * @param newStartTime 需要删除的点的最晚时间边界
     */
    internal fun deletePoint(newStartTime: Double) {
        if (time.isEmpty) return
        // Keeps points at or after newStartTime, e.g. times 0, 100 and 200 with newStartTime 150
        // leave only 200, whose one-point span is not valid, so updateTime then clears every
        // range.
        updateTime(pointStore.delete(newStartTime))
    }

    protected fun updateTime(
        time: Time
    ) {
        // Clears all ranges and results, including pending ones, while PointStore may still hold a
        // lone point that produced the invalid span.
        if (time.isEmpty || !time.isValid) {
            this.time = Time.empty
            rangeStore.clearAll()
            onClear(ClearType.ALL)
        } else {
            this.time = time
            updateRange(time)
        }
    }

    class DeepTrackResult(
        /**
         * 帧时间（本类中该点及其区间的依据时间）
         */
        val time: Double,
        /**
         * 识别类型
         */
        val detectName: String,
        val leftTopSpherePosition: FloatArray,
        val leftBottomSpherePosition: FloatArray,
        val rightTopSpherePosition: FloatArray,
        val rightBottomSpherePosition: FloatArray,
        /**
         * [left, top, width, height]
         */
        val rect: FloatArray
    ) {
        /**
         * Neighbours of a queried time: curr is a result at exactly that time, and prev and next
         * are the results just before and after it.
         */
        data class Search(
            val prev: DeepTrackResult? = null,
            val curr: DeepTrackResult? = null,
            val next: DeepTrackResult? = null
        ) {
            val currOrPrev: DeepTrackResult? = curr ?: prev

            val currOrNext: DeepTrackResult? = curr ?: next
        }
    }

    data class TransitionRange(
        val startTime: Double,
        val endTime: Double
    )

    /**
     * startTime and endTime are the times of the first and last points, read on every access, so
     * they follow each reassignment of value.
     */
    private class PointList(value: List<StatePoint>) {

        var value: List<StatePoint> = value

        val startTime: Double
            get() = value.firstOrNull()?.time ?: Time.EMPTY_TIME

        val endTime: Double
            get() = value.lastOrNull()?.time ?: Time.EMPTY_TIME

    }

    /**
     * 维护已合并的点数据和待合并的点数据，在 merge 时将待合并数据拼接到已合并数据后。
     */
    private inner class PointStore {

        /**
         * 已合并的数据
         */
        private var mergeResult: PointList? = null

        /**
         * 待合并的区间，在持续导入时，可能多次调用 addPendingPointList，就会有多个待处理的区间
         */
        private val pendingPointList = mutableListOf<PointList>()


        /**
         * 添加一个待处理的结果，在执行 merge 时将会进行合并处理
         */
        fun addPendingPointList(value: List<StatePoint>): Unit {
            pendingPointList.add(PointList(value))
        }

        /**
         * Sorts the pending lists by first point time, decides how much of the merged list
         * survives against the earliest pending start, and then appends the remaining pending
         * lists in order, returning the resulting span.
         */
        fun merge(): Time {
            if (pendingPointList.isNotEmpty()) {
                if (pendingPointList.size > 1) {
                    pendingPointList.sortBy { it.startTime }
                }
                var currList1: PointList? = mergeResult
                val targetStartTime = pendingPointList.first().startTime
                // time is the segment span left by the last merge or delete; a pending list that
                // starts exactly there replaces all merged points.
                if (currList1 != null && targetStartTime == time.start) {
                    // 如果原有数据的起始时间和新的区间的起始时间重叠，则将原有的区间清空
                    updateRange(Time.empty)
                    currList1 = null
                } else if (currList1 != null && targetStartTime < time.end) {
                    // 切掉结尾重复部分的数据
                    val tempList = mutableListOf<StatePoint>()

                    // Example: merged times 0 to 1000 in steps of 100 with a pending start of 450
                    // keep 0 to 400; a pending start of -50 keeps nothing, so the pending list
                    // replaces them.
                    for (point in currList1.value) {
                        if (point.time <= targetStartTime) {
                            tempList.add(point)
                        }
                    }

                    if (tempList.isNotEmpty()) {
                        currList1.value = tempList
                        // Clips the ranges to the shortened span before the new points are
                        // appended.
                        updateRange(Time(currList1.startTime, currList1.endTime))
                    } else {
                        currList1 = null
                        updateRange(Time.empty)
                    }
                }

                // When nothing survives, the earliest pending list becomes the merged list as it
                // is, with no transition.
                if (currList1 == null) {
                    currList1 = pendingPointList.removeAt(0)
                    mergeResult = currList1
                }

                for (list in pendingPointList) {
                    // currList1 is the same object as mergeResult, so each append made through it
                    // shows up in the merged result.
                    val range = mergeToPointList1(currList1, list)
                    if (range != null) addPendingTransitionRange(range)
                }
                pendingPointList.clear()
            }
            val list = mergeResult ?: return Time.empty

            return Time(list.startTime, list.endTime)
        }

        /**
         * Modifies the merged PointList in place; clipping the ranges is left to the caller's
         * updateTime.
         */
        fun delete(newStartTime: Double): Time {
            val result = mergeResult ?: return Time.empty
            val list = mutableListOf<StatePoint>()
            // 删除 newStartTime 之前的点
            for (point in result.value) {
                if (point.time >= newStartTime) {
                    list.add(point)
                }
            }

            if (list.isEmpty()) {
                mergeResult = null
                return Time.empty
            } else {
                result.value = list
                return Time(result.startTime, result.endTime)
            }
        }

        fun copyMergeResult(): List<StatePoint> = mergeResult?.value?.toList() ?: emptyList()

        /**
         * 将 list2 拼接到 list1 后，必要时在 list1 结尾生成过渡
         * @return 生成的过渡区间，无过渡时为 null
         */
        private fun mergeToPointList1(
            list1: PointList,
            list2: PointList
        ): TransitionRange? {
            // list1.value stays unchanged until the end, so list1.endTime below still reads the
            // original last point even after a duplicate is removed from mergedList.
            val mergedList = list1.value.toMutableList()

            var list1EndPoint: StatePoint? = mergedList.lastOrNull()
            val list2StartPoint = list2.value.firstOrNull() ?: return null

            // 首尾时间相同时，去掉原有数据的最后一个点
            if (list1EndPoint?.time == list2StartPoint.time) {
                mergedList.removeLastOrNull()
                list1EndPoint = mergedList.lastOrNull()
            }

            // 原有数据为空或首尾足够接近时，直接拼接，无需过渡
            if (mergedList.isEmpty() || areEffectivelyEqual(list1EndPoint, list2StartPoint)) {
                mergedList.addAll(list2.value)
                list1.value = mergedList
                return null
            }

            // Example: list1 from 0 to 5000 with transitionDuration 1000 gives a window start of
            // 4000; a list shorter than the duration starts its window at its first point.
            val transitionStartTime = max(list1.endTime - transitionDuration, list1.startTime)
            var preStartPoint: StatePoint? = null

            // Walks back to find the earliest point that is not before the window start.
            for (i in mergedList.indices.reversed()) {
                val point = mergedList[i]
                if (point.time < transitionStartTime) {
                    break
                }
                preStartPoint = point
            }
            // 过渡区域内没有点时，不处理过渡
            if (preStartPoint == null) {
                // Reached when the only points in the window were dropped as duplicates, e.g.
                // list1 at 0 and 2000 with duration 1000 and list2 starting at 2000 leave just 0,
                // which lies before the window start of 1000.
                mergedList.addAll(list2.value)
                list1.value = mergedList
                return null
            }
            // The state gets the first point in the window and list2's first point as its two
            // ends; each point in the window is then replaced by what getTransformPoint returns
            // for its time, with ratio's w and h as sizes.
            val state = FixedTransitionState2()
            state.addLastPoint(preStartPoint)
            state.addLastPoint(list2StartPoint)
            val list1EndTime = list1.endTime
            var actualStartTime = list1EndTime
            val sizes = intArrayOf(ratio.w, ratio.h)
            for (i in mergedList.indices.reversed()) {
                val point = mergedList[i]
                if (point.time < transitionStartTime) {
                    break
                } else {
                    actualStartTime = point.time
                    mergedList[i] = state.getTransformPoint(
                        point.time, -1.0, -1.0, -1.0, sizes, fovInterpCurve, null
                    )
                }
            }

            mergedList.addAll(list2.value)
            list1.value = mergedList
            // The range runs from the earliest replaced point to list1's original end time, even
            // when that end point was dropped as a duplicate.
            return TransitionRange(actualStartTime, list1EndTime)
        }

        /**
         * Counts as equal only when all five components differ by at most their thresholds; with
         * an fov threshold of 0.0, any fov difference forces a transition.
         */
        private fun areEffectivelyEqual(list1EndPoint: StatePoint?, list2StartPoint: StatePoint): Boolean {
            // 如果第一个点为null，对于两个点的比较，自然不可能相等
            if (list1EndPoint == null) return false

            return abs(list1EndPoint.yaw - list2StartPoint.yaw) <= transitionThreshold.yaw
                    && abs(list1EndPoint.pitch - list2StartPoint.pitch) <= transitionThreshold.pitch
                    && abs(list1EndPoint.roll - list2StartPoint.roll) <= transitionThreshold.roll
                    && abs(list1EndPoint.fov - list2StartPoint.fov) <= transitionThreshold.fov
                    && abs(list1EndPoint.distance - list2StartPoint.distance) <= transitionThreshold.distance
        }

    }

    /**
     * Holds pending and merged transition ranges, lost ranges and detection results; merge moves
     * pending items in and sorts them by time, updateRange clips merged items to a span, and the
     * lookups rely on that sorted order.
     */
    private class RangeStore {

        private val pendingTransitionRangeList = mutableListOf<TransitionRange>()

        private val pendingLostRangeList = mutableListOf<LostRange>()

        private val pendingDeepTrackResultList = mutableListOf<DeepTrackResult>()

        /**
         * 注意，所有 List 都应该在每次 merge 后保证按照时间正序排列，以便于在查找时进行二分法搜索
         */
        private val transitionRangeList = mutableListOf<TransitionRange>()

        private val lostRangeList = mutableListOf<LostRange>()

        private val deepTrackResultList = mutableListOf<DeepTrackResult>()

        fun addPendingTransitionRange(range: TransitionRange) {
            pendingTransitionRangeList.add(range)
        }

        fun addPendingLostRange(range: LostRange) {
            pendingLostRangeList.add(range)
        }

        fun addPendingDeepTrackResult(result: DeepTrackResult) {
            pendingDeepTrackResultList.add(result)
        }

        fun merge() {
            mergeTransitionRange()
            mergeLostRange()
            mergeDeepTrackResult()
        }

        /**
         * 按 [time] 裁剪区间数据，[time] 为 empty 时清空
         */
        fun updateRange(time: Time) {
            updateTransitionRange(time)
            updateLostRange(time)
            updateDeepTrackResult(time)
        }

        private fun mergeTransitionRange() {
            if (pendingTransitionRangeList.isEmpty()) {
                return
            }
            for (pendingRange in pendingTransitionRangeList) {
                var finalRange = pendingRange
                val it = transitionRangeList.iterator()
                while (it.hasNext()) {
                    val existRange = it.next()
                    // Ranges that only touch count as overlapping, e.g. existing (0, 10) and (20,
                    // 30) with pending (8, 22) collapse into (0, 30).
                    if (finalRange.startTime <= existRange.endTime
                        && finalRange.endTime >= existRange.startTime
                    ) {
                        it.remove()
                        finalRange = TransitionRange(
                            min(finalRange.startTime, existRange.startTime),
                            max(finalRange.endTime, existRange.endTime)
                        )
                    }
                }
                // Ranges added earlier in this same loop are already in the list, so later pending
                // ranges can join with them too.
                transitionRangeList.add(finalRange)
            }
            pendingTransitionRangeList.clear()
            if (transitionRangeList.size > 1) {
                transitionRangeList.sortBy { it.startTime }
            }
        }

        private fun mergeLostRange() {
            if (pendingLostRangeList.isEmpty()) {
                return
            }
            // Lost ranges are never joined; overlapping and duplicate entries are all kept.
            lostRangeList.addAll(pendingLostRangeList)
            pendingLostRangeList.clear()
            if (lostRangeList.size > 1) {
                lostRangeList.sortBy { it.startTime }
            }
        }

        /**
         * Results are only appended and sorted, so several results can share the same time.
         */
        private fun mergeDeepTrackResult() {
            if (pendingDeepTrackResultList.isEmpty()) {
                return
            }

            deepTrackResultList.addAll(pendingDeepTrackResultList)
            pendingDeepTrackResultList.clear()
            if (deepTrackResultList.size > 1) {
                deepTrackResultList.sortBy { it.time }
            }
        }

        private fun updateTransitionRange(time: Time) {
            if (transitionRangeList.isEmpty()) {
                return
            }

            if (time.isEmpty) {
                transitionRangeList.clear()
                return
            }

            val listIterator = transitionRangeList.listIterator()
            while (listIterator.hasNext()) {
                val range = listIterator.next()
                // Example: range (4000, 5000) under span (4500, 9000) becomes (4500, 5000), and
                // (100, 200) under a span starting at 200 shrinks to zero length and is removed.
                val startTime = max(range.startTime, time.start)
                val endTime = min(range.endTime, time.end)

                if (startTime >= endTime) {
                    listIterator.remove()
                } else if (startTime != range.startTime || endTime != range.endTime) {
                    listIterator.set(TransitionRange(startTime, endTime))
                }
            }
        }

        private fun updateLostRange(time: Time) {
            if (lostRangeList.isEmpty()) {
                return
            }

            if (time.isEmpty) {
                lostRangeList.clear()
                return
            }

            val listIterator = lostRangeList.listIterator()
            while (listIterator.hasNext()) {
                val range = listIterator.next()
                val startTime = max(range.startTime, time.start)
                val endTime = min(range.endTime, time.end)

                if (startTime >= endTime) {
                    listIterator.remove()
                } else if (startTime != range.startTime || endTime != range.endTime) {
                    // copy keeps detectName and type and changes only the times.
                    listIterator.set(range.copy(startTime = startTime, endTime = endTime))
                }
            }
        }

        private fun updateDeepTrackResult(time: Time) {
            if (deepTrackResultList.isEmpty()) {
                return
            }

            if (time.isEmpty) {
                deepTrackResultList.clear()
                return
            }

            var startIndex = -1
            for (i in deepTrackResultList.indices) {
                // A linear scan that relies on the list being sorted by time.
                if (deepTrackResultList[i].time >= time.start) {
                    startIndex = i
                    break
                }
            }

            if (startIndex == -1) {
                deepTrackResultList.clear()
                return
            }

            var endIndex = -1
            val listIterator = deepTrackResultList.listIterator(deepTrackResultList.size)
            while (listIterator.hasPrevious()) {
                if (listIterator.previous().time <= time.end) {
                    // After previous(), nextIndex() is the index of the element just returned.
                    endIndex = listIterator.nextIndex()
                    break
                }
            }
            // startIndex passes endIndex when no result lies inside the span, e.g. times 1 and 5
            // with span (2, 4) give startIndex 1 and endIndex 0.
            if (endIndex == -1 || startIndex > endIndex) {
                deepTrackResultList.clear()
                return
            }

            // The tail is cut first so that startIndex still points at the same element when the
            // head is cut.
            if (endIndex < deepTrackResultList.size - 1) {
                // 从后往前删更高效
                deepTrackResultList.subList(endIndex + 1, deepTrackResultList.size).clear()
            }
            if (startIndex > 0) {
                deepTrackResultList.subList(0, startIndex).clear()
            }
        }

        fun copyTransitionRangeList(): List<TransitionRange> = transitionRangeList.toList()

        fun copyLostRangeList(): List<LostRange> = lostRangeList.toList()

        fun copyDeepTrackResultList(): List<DeepTrackResult> = deepTrackResultList.toList()

        fun findDeepTrackResult(time: Double): DeepTrackResult.Search {
            if (deepTrackResultList.isEmpty()) return DeepTrackResult.Search()

            // Needs the list sorted by time, which merge and clipping preserve; when several
            // results share a time, any one of them may be matched.
            val index: Int = deepTrackResultList.binarySearchBy(time) { it.time }

            // Example with times 10, 20 and 30: a query of 20 gives 10, 20 and 30, while 25 gives
            // an insertion point of 2 and so prev 20, no curr and next 30.
            return if (index >= 0) {
                // 如果 index >= 0，表示在数组中找到了一个等于 time 的值
                val current = deepTrackResultList.getOrNull(index - 1)
                val beforePrev = deepTrackResultList[index]
                val afterNext = deepTrackResultList.getOrNull(index + 1)
                DeepTrackResult.Search(current, beforePrev, afterNext)
            } else {
                // 如果 index < 0，则 -index - 1 是第一个大于 time 的元素的索引
                val location = -index
                val current = deepTrackResultList.getOrNull(location - 2)
                val after = deepTrackResultList.getOrNull(location - 1)
                DeepTrackResult.Search(current, null, after)
            }
        }

        fun isInTransitionRange(time: Double): Boolean {
            // Scans every range instead of using the sorted order.
            return transitionRangeList.any { time >= it.startTime && time <= it.endTime }
        }

        fun isInLostRange(time: Double): Boolean {
            return lostRangeList.any { time >= it.startTime && time <= it.endTime }
        }

        fun clearPending() {
            pendingTransitionRangeList.clear()
            pendingLostRangeList.clear()
            pendingDeepTrackResultList.clear()
        }

        /**
         * Empties pending and merged data alike; the segment's own time is reset by its caller.
         */
        fun clearAll() {
            clearPending()
            transitionRangeList.clear()
            lostRangeList.clear()
            deepTrackResultList.clear()
        }

    }

}
