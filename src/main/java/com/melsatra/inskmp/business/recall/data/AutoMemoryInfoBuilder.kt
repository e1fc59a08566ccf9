package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.business.recall.analyser.MemoryTitleKeyProvider
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getCreationTime
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo

/**
 * Builder for constructing an [AutoMemoryInfo] instance.
 *
 * ### Usage example
 * ```
 * val memory = AutoMemoryInfoBuilder(works)
 *     .coverTimestampMs(bestCoverTimestampMs)
 *     .coverTransform(bestCoverTransform)
 *     .title("Summer Trip")
 *     .createWay("recall_unknown")
 *     .build()
 * ```
 */
class AutoMemoryInfoBuilder(
    private val works: List<IPairWorkV2>,
) {

    companion object {
        private const val TAG = "[Memory][AutoMemoryInfoBuilder]"
    }

    private var durationMs: Double = 0.0
    private var workEarliestCreateTimeMs: Long = 0L
    /**
     * Each bound has its own flag, so an explicit 0 still counts as set. Setting either bound
     * turns off derivation from the works for both bounds. The unset one then keeps its default of
     * 0.
     */
    private var workEarliestCreateTimeMsSet: Boolean = false
    private var workLatestCreateTimeMs: Long = 0L
    private var workLatestCreateTimeMsSet: Boolean = false

    // ---- Optional user-configurable fields ----

    private var id: String = generateUUID()
    private var aiFilmId: String = ""
    private var title: String = ""
    private var titleKey: String = ""
    private var coverPath: String = ""
    private var dynamicCoverFolder: String = ""
    private var groupByDateStart: String = ""
    private var groupByDateEnd: String = ""
    private var cameraType: String = ""
    private var cameraSN: String = ""
    private var extraData: String = ""
    /**
     * Neither isCreateFromCamera nor isManuallyAdded is true for this default.
     */
    private var createWay: String = "recall_unknown"

    // ---- Cover metadata fields ----

    private var bestCoverView: BestCoverView = BestCoverView()
    private var workInfos: List<ClipWorkInfo> = emptyList()

    // ---- Fluent setters ----

    fun id(id: String) = apply { this.id = id }
    fun aiFilmId(aiFilmId: String) = apply { this.aiFilmId = aiFilmId }
    fun title(title: String) = apply { this.title = title }
    fun titleKey(titleKey: String) = apply { this.titleKey = titleKey }
    fun isWatch(isWatch: Boolean) = apply { this.isWatch = isWatch }
    fun isExport(isExport: Boolean) = apply { this.isExport = isExport }
    fun durationMs(durationMs: Double) = apply { this.durationMs = durationMs }
    fun coverPath(coverPath: String) = apply { this.coverPath = coverPath }
    fun dynamicCoverFolder(dynamicCoverFolder: String) =
        apply { this.dynamicCoverFolder = dynamicCoverFolder }

    fun groupByDateStart(start: String) = apply { groupByDateStart = start }
    fun groupByDateEnd(end: String) = apply { groupByDateEnd = end }
    fun workEarliestCreateTimeMs(ms: Long) = apply {
        workEarliestCreateTimeMs = ms
        workEarliestCreateTimeMsSet = true
    }
    fun workLatestCreateTimeMs(ms: Long) = apply {
        workLatestCreateTimeMs = ms
        workLatestCreateTimeMsSet = true
    }
    fun cameraType(cameraType: String) = apply { this.cameraType = cameraType }
    fun cameraSN(cameraSN: String) = apply { this.cameraSN = cameraSN }
    fun progress(progress: Float) = apply { this.progress = progress }
    fun extraData(extraData: String) = apply { this.extraData = extraData }
    fun createWay(createWay: String) = apply { this.createWay = createWay }

    // ---- BestCoverView setters ----
    /** Best cover timestamp, used for best cover */
    private var coverTimestampMs: Long = 0L
    /** Best cover Transform, used for best cover */
    private var coverTransform: Transform? = null

    /** Sets the best cover timestamp */
    fun coverTimestampMs(timestampMs: Long) = apply { this.coverTimestampMs = timestampMs }
    /** Sets the best cover Transform for cropping */
    fun coverTransform(transform: Transform?) = apply { this.coverTransform = transform }
    fun bestCoverView(bestCoverView: BestCoverView) = apply { this.bestCoverView = bestCoverView }
    fun workInfos(workInfos: List<ClipWorkInfo>) = apply { this.workInfos = workInfos }

    private var isWatch: Boolean = false
    private var isExport: Boolean = false
    private var progress: Float = 0f

    /**
     * Builds an [AutoMemoryInfo] instance.
     *
     * Notes:
     * - Automatically generates a unique primary key id (can be overridden via the [id] method).
     * - Automatically sets createTime / updateTime to the current timestamp (milliseconds).
     * - Default state: dynamicCoverState=NOT_GENERATED.
     * - If neither work time bound was set, they are taken from the works' positive creation times.
     * - If coverTransform was set or coverTimestampMs is positive, constructs a BestCoverView
     *   from the first work's key (empty if there are no works).
     * - If titleKey was not set, calls [MemoryTitleKeyProvider.getTitleKey] to automatically generate it.
     */
    fun build(): AutoMemoryInfo {
        // createTime and updateTime share this single reading and are stored as decimal strings of
        // epoch milliseconds.
        val now = DatetimeUtil.nowEpochMilliseconds()
        // Snapshot of the constructor list; the time bounds, cover key and work list below all
        // read this same copy.
        val finalWorks = works.toList()

        val finalWorkEarliest: Long
        val finalWorkLatest: Long
        // Bounds come from the works only when neither was set. Non-positive creation times are
        // dropped, so times 0, 1500 and 900 give earliest 900 and latest 1500. If none is
        // positive, both stay at their defaults of 0.
        if (!workEarliestCreateTimeMsSet && !workLatestCreateTimeMsSet && finalWorks.isNotEmpty()) {
            val creationTimes = finalWorks
                .mapNotNull { work -> work.getCreationTime().takeIf { it > 0L } }
            if (creationTimes.isNotEmpty()) {
                finalWorkEarliest = creationTimes.min()
                finalWorkLatest = creationTimes.max()
            } else {
                finalWorkEarliest = workEarliestCreateTimeMs
                finalWorkLatest = workLatestCreateTimeMs
            }
        } else {
            finalWorkEarliest = workEarliestCreateTimeMs
            finalWorkLatest = workLatestCreateTimeMs
        }

        // If a cover Transform or timestamp was set, construct BestCoverView from works
        if (coverTransform != null || coverTimestampMs > 0L) {
            // The cover belongs to the first work in the given order, before duplicates are
            // removed.
            val coverWorkKey = finalWorks.firstOrNull()?.serializedKey ?: ""
            bestCoverView = BestCoverView(
                workSerializedKey = coverWorkKey,
                transform = coverTransform ?: Transform(),
                timestampMs = coverTimestampMs,
            )
        }

        // If titleKey was not set, auto-generate based on date range
        if (titleKey.isEmpty()) {
            // The date strings are read as epoch milliseconds, and a non-numeric or non-positive
            // value falls back to the work bounds. This mirrors resolveTitleKey, so both give the
            // same key for the same data.
            val start = groupByDateStart.toLongOrNull()?.takeIf { it > 0L } ?: finalWorkEarliest
            val end = groupByDateEnd.toLongOrNull()?.takeIf { it > 0L } ?: finalWorkLatest
            titleKey = MemoryTitleKeyProvider.getTitleKey(
                finalWorkEarliest, finalWorkLatest,
                start, end,
            )
        }

        // Keeps the first work for each serializedKey. The log below counts works before this
        // step.
        val memoryWorks = finalWorks
            .distinctBy { it.serializedKey }
            .map { it.toRecallWorkInfo() }
        val memoryWorkInfos = ArrayList<ClipWorkInfo>(workInfos.size).apply { addAll(workInfos) }

        val memory = AutoMemoryInfo(
            id = id,
            aiFilmId = aiFilmId,
            title = title,
            titleKey = titleKey,
            isWatch = isWatch,
            isExport = isExport,
            durationMs = durationMs,
            coverPath = coverPath,
            bestCoverView = bestCoverView,
            dynamicCoverFolder = dynamicCoverFolder,
            dynamicCoverState = CoverState.NOT_GENERATED,
            workInfoList = memoryWorks,
            workInfos = memoryWorkInfos,
            workEarliestCreateTimeMs = finalWorkEarliest,
            workLatestCreateTimeMs = finalWorkLatest,
            groupByDateStart = groupByDateStart,
            groupByDateEnd = groupByDateEnd,
            createTime = now.toString(),
            updateTime = now.toString(),
            cameraType = cameraType,
            cameraSN = cameraSN,
            progress = progress,
            extraData = extraData,
            createWay = createWay,
        )
        LogUtil.i(TAG, "build done: id=${memory.id} worksCount=${finalWorks.size} titleKey=${memory.titleKey}")
        return memory
    }
}
