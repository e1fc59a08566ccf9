/*
 * Assembles analytics report payloads for a memory edit session from the live state of a
 * MemoryEditModule. buildFinishAnalyzeSnapshot and buildExportClickInfo both read the current clip
 * list (the node list without head and tail), the hybrid edit result and the background music
 * list, and both send clip works through buildAnalyzeMaterialsInfo to get one report map per file.
 * Clips are tied to hybrid edit clip infos by comparing the work's name, with its extension
 * dropped, against the clip info's mediaFileName. Nothing is cached, so every call reflects the
 * edit module's state at the time of that call.
 */
package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.business.common.tracking.getFileId
import com.melsatra.inskmp.business.recall.module.MemoryClipEditModule
import com.melsatra.inskmp.business.recall.module.MemoryEditModule
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.utils.FileNameUtils
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.getShowText
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.containLocalWork
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.getDeviceSource
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.editsdk.work.v2.getName
import com.melsatra.inskmp.editsdk.work.v2.getTotalSize
import com.melsatra.inskmp.editsdk.work.v2.supportApei
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no state of its own beyond the edit module, so the same instance can be asked for reports
 * repeatedly as the edit changes.
 */
class KMPMemoryAnalyticsHelper(
    private val editModule: MemoryEditModule
) {

    /**
     * The filter keys are the report ids that getExportFilterReportId returns for the cartoon and
     * tilt-shift filters. MOVE_TYPE_NORMAL is the move type assumed when a clip has no hybrid edit
     * clip info, and only clips with any other move type count as movements.
     */
    companion object {
        const val FILTER_KEY_CARTOON = "Cartoon"
        const val FILTER_KEY_YIZHOU = "YiZhou"
        const val MOVE_TYPE_NORMAL = 0
    }

    /**
     * Without a recommended template, tag and scene tag become -1 and the category id becomes -1
     * through getReportTemplateCategoryId; a category of 0 is reported as 1.
     */
    fun buildAnalyzeTemplateInfo(
        templateId: Long,
        recommendedTemplate: KMPMemoryRecommendedTemplateInfo?,
    ): KMPMemoryAnalyzeTemplateInfo {
        // Marks a tag the recommended template could not supply.
        val noneValue = -1L
        return KMPMemoryAnalyzeTemplateInfo(
            templateId = templateId,
            templateTag = recommendedTemplate?.styleTags ?: noneValue,
            templateSceneTag = recommendedTemplate?.userScene ?: noneValue,
            templateCategoryId = getReportTemplateCategoryId(recommendedTemplate?.categoryId),
        )
    }

    /**
     * Keeps the first occurrence of each file id in clip order, so a file used by several clips is
     * listed once; clips whose work is null are skipped.
     */
    fun getAnalyzeClipWorks(): List<IPairWorkV2> {
        return editModule.getNodeListWithoutHeadTail()
            .mapNotNull { it.mainClipEditModule.work }
            .distinctBy { it.getFileId() }
    }

    /**
     * Null when there is no hybrid edit result; otherwise milliseconds over 1000, e.g. 15000 ms
     * gives 15.0.
     */
    fun getAnalyzeDefaultDuration(): Float? {
        return editModule.getHybridEditResult()?.defaultDurationMs?.div(1000f)
    }

    /**
     * Sums the durations of all current media and passes them through toSecondsWith2Digits.
     */
    fun getAnalyzeFinalVideoLength(): Float {
        return editModule.getAllMediaDuration().toSecondsWith2Digits().toFloat()
    }

    /**
     * Uses only the first background music entry and gives an empty string when there is none or
     * it has no struct.
     */
    fun getAnalyzeMusicId(): String {
        return editModule.bgmListValue.getOrNull(0)?.struct?.getMusicId() ?: ""
    }

    /**
     * Empty string when the module has no default template ratio.
     */
    fun getAnalyzeRatio(): String {
        return editModule.defaultTemplateRatio?.getShowText().orEmpty()
    }

    /**
     * Combines the session context with the current edit state into one finish report. Every field
     * taken from the hybrid edit result falls back to an empty string, null or zero when that
     * result is absent, and isFromDcimChecker answers false for every work unless a checker is
     * passed.
     */
    fun buildFinishAnalyzeSnapshot(
        sessionContext: KMPMemoryAnalyzeSessionContext,
        recommendedTemplate: KMPMemoryRecommendedTemplateInfo?,
        isFromDcimChecker: (IPairWorkV2) -> Boolean = { false },
    ): KMPUnexpectEditFinishAnalyzeData {
        // The result, clip list and total duration are read once up front so that all fields of
        // the snapshot describe the same state.
        val hybridEditResult = editModule.getHybridEditResult()
        val currentSortedClipModules = editModule.getNodeListWithoutHeadTail().map { it.mainClipEditModule }
        val currentResolvedTotalDurationMs = editModule.getAllMediaDuration()
        // Same deduplication as getAnalyzeClipWorks, but built on the clip list already read here.
        val analyzeClipWorks = currentSortedClipModules
            .mapNotNull { it.work }
            .distinctBy { it.getFileId() }
        // The template id always comes from the edit module's current template, not from the
        // recommended template.
        val resolvedTemplateInfo = buildAnalyzeTemplateInfo(
            templateId = editModule.template.templateId,
            recommendedTemplate = recommendedTemplate,
        )
        // Total length of the clips picked by the hybrid edit result
        val hybridClipsTotalDurationMs = hybridEditResult?.hybridEditClipInfos
            ?.sumOf { (it.clipEndTimeMs - it.clipStartTimeMs).toDouble() }
            ?: 0.0
        // lengthOfVideo is the span the algorithm picked, while finalVideoLength is the current
        // total after user edits; aiClipsCnt counts clips as they are now, including repeats of
        // the same file.
        return KMPUnexpectEditFinishAnalyzeData(
            workList = analyzeClipWorks,
            sourceWorkList = sessionContext.sourceWorks,
            enterFrom = sessionContext.enterFrom,
            triggerMethod = sessionContext.triggerMethod,
            insDurationMs = sessionContext.insDurationMs,
            algorithmScene = hybridEditResult?.videoGroupScene.orEmpty(),
            originAlgorithmScene = hybridEditResult?.analysisVideoScene.orEmpty(),
            originAlgorithmSceneMax = hybridEditResult?.maxRatioVideoGroupScene.orEmpty(),
            editSessionId = sessionContext.editSessionId,
            templateTag = resolvedTemplateInfo.templateTag,
            templateId = resolvedTemplateInfo.templateId,
            templateSceneTag = resolvedTemplateInfo.templateSceneTag,
            templateCategoryId = resolvedTemplateInfo.templateCategoryId,
            materialsInfo = buildAnalyzeMaterialsInfo(
                works = analyzeClipWorks,
                preAnalyzeStatusMap = sessionContext.preAnalyzeStatusMap,
                isFromDcimChecker = isFromDcimChecker,
            ),
            apeiResultSource = sessionContext.apeiResultSource,
            algorithmUniqueUnit = hybridEditResult?.dedupStrength,
            defaultDuration = hybridEditResult?.defaultDurationMs?.div(1000f),
            maxDuration = hybridEditResult?.maxOutputDurationMs?.div(1000f),
            maxDurationBackup = hybridEditResult?.maxOutputDurationAllowDuplicateMs?.div(1000f),
            durationType = hybridEditResult?.let {
                // Only computed when a hybrid result exists; otherwise durationType stays null.
                computeDurationType(
                    hybridResult = it,
                    allMediaDurationMs = currentResolvedTotalDurationMs,
                )
            },
            isBufferPercent = hybridEditResult?.cacheUsage?.takeIf { it.isNotEmpty() },
            orderType = sessionContext.orderType,
            algorithmTargetVideoLength = mapAlgorithmTargetVideoLength(hybridEditResult?.sectionsOptType),
            algorithmSelectFilesCnt = countAlgorithmSelectedWorks(
                hybridResult = hybridEditResult,
                clipEditModules = currentSortedClipModules,
            ),
            lengthOfVideo = hybridClipsTotalDurationMs.toSecondsWith2Digits().toFloat(),
            finalVideoLength = currentResolvedTotalDurationMs.toSecondsWith2Digits().toFloat(),
            algorithmSelectClipsCnt = hybridEditResult?.hybridEditClipInfos?.size ?: 0,
            aiClipsCnt = currentSortedClipModules.size,
            ratio = editModule.defaultTemplateRatio?.getShowText().orEmpty(),
            templateRealTime = hybridEditResult?.let {
                ((it.musicRepeatEndMs - it.musicRepeatStartMs).coerceAtLeast(0.0) / 1000.0).toFloat()
            } ?: 0f,
        )
    }

    /**
     * Builds the export click report from the clips in their current order. Unlike the finish
     * snapshot, clipWorks is not deduplicated, so a file used twice appears twice, while
     * materialsInfo still lists each file once. replaceList and trimList hold one 0 or 1 per clip
     * in the same order as clipWorks.
     */
    fun buildExportClickInfo(
        sourceWorks: List<IPairWorkV2>,
        preAnalyzeStatusMap: Map<String, String>,
        recommendedTemplate: KMPMemoryRecommendedTemplateInfo?,
        isFromDcimChecker: (IPairWorkV2) -> Boolean = { false },
    ): KMPMemoryExportClickInfo {
        // Read once so that every per-clip list in the report has the same length and order.
        val currentSortedClipModules = getCurrentExportClipModules()
        val currentSortedClipWorks = currentSortedClipModules.map { it.work }
        // Keys are source file names without extension; if two source works share such a name, the
        // last one wins.
        val sourceWorkMap = sourceWorks.associateBy { FileNameUtils.dropExtension(it.getName()) }
        // Maps each clip back to the source work the algorithm analyzed, so originClipWorks lines
        // up with clipWorks index by index.
        val analyzeLinkedSourceWorks = currentSortedClipModules.map { clipModule ->
            val mediaFileName = clipModule.getHybridEditClipInfo()?.mediaFileName
            // No clip info, no mediaFileName or no source with that name all lead to the fallback
            // below.
            val matchedSourceWork = mediaFileName?.let { sourceWorkMap[it] }
            // Falls back to the clip's own work so the list keeps one entry per clip.
            matchedSourceWork ?: clipModule.work
        }
        // Counts only record sections that overlap each clip's trim range.
        val viewAngleInfo = getExportViewAngleCounts(currentSortedClipModules)
        // Falls back to the current clip count, which makes deletedClipsCnt zero when there is no
        // hybrid result.
        val finalClipsCount = editModule.getHybridEditResult()?.hybridEditClipInfos?.size
            ?: currentSortedClipModules.size
        // Shares the template mapping with the finish snapshot so both reports agree on template
        // fields.
        val resolvedTemplateInfo = buildAnalyzeTemplateInfo(
            templateId = editModule.template.templateId,
            recommendedTemplate = recommendedTemplate,
        )
        // Source counts are per distinct file id, so a work passed twice is counted once.
        val uniqueSourceWorks = sourceWorks.distinctBy { it.getFileId() }
        // deletedClipsCnt is the algorithm's clip count minus the clips left, floored at zero: 8
        // picked and 6 remaining gives 2, while adding clips never gives a negative count.
        return KMPMemoryExportClickInfo(
            clipWorks = currentSortedClipWorks,
            originClipWorks = analyzeLinkedSourceWorks,
            materialsInfo = buildAnalyzeMaterialsInfo(
                works = currentSortedClipWorks,
                preAnalyzeStatusMap = preAnalyzeStatusMap,
                isFromDcimChecker = isFromDcimChecker,
            ),
            defaultLength = getAnalyzeDefaultDuration(),
            filmLength = getAnalyzeFinalVideoLength(),
            ratio = getAnalyzeRatio(),
            musicSource = getExportMusicSource(),
            aiClipsCnt = finalClipsCount,
            clipsMusicVolumeNum = getExportClipMusicVolumeList(currentSortedClipModules.size),
            clipsVolumeNum = currentSortedClipModules.map { (it.volumeValue * 100).toInt() },
            deletedClipsCnt = (finalClipsCount - currentSortedClipModules.size).coerceAtLeast(0),
            replaceList = currentSortedClipModules.map { clipModule ->
                val mediaFileName = clipModule.getHybridEditClipInfo()?.mediaFileName
                // A clip counts as replaced only when it has a mediaFileName that differs from its
                // own file name without extension.
                if (mediaFileName == null || FileNameUtils.dropExtension(clipModule.work.getName()) == mediaFileName) {
                    // Unchanged, or no clip info to compare with.
                    0
                } else {
                    // The user swapped the algorithm's file for another one.
                    1
                }
            },
            trimList = currentSortedClipModules.map { if (isTrimmedFromAnalyzeResult(it)) 1 else 0 },
            movementCount = currentSortedClipModules.count { (it.getHybridEditClipInfo()?.moveType ?: MOVE_TYPE_NORMAL) != MOVE_TYPE_NORMAL },
            forwardCount = viewAngleInfo.forwardCount,
            portraitCount = viewAngleInfo.portraitCount,
            freeviewCount = viewAngleInfo.freeViewCount,
            apeiT0Count = viewAngleInfo.apeiT0Count,
            virptzCount = viewAngleInfo.virptzCount,
            filterIdList = currentSortedClipModules.joinToString(",") { getExportFilterReportId(it) },
            clipNumber = currentSortedClipModules.size,
            numberOfSelectedFilesCloud = currentSortedClipWorks.count { it.containCloudWork() && !it.containLocalWork() },
            numberOfSelectedSourceFilesCloud = uniqueSourceWorks.count { it.containCloudWork() && !it.containLocalWork() },
            numberOfSelectedSourceFiles = uniqueSourceWorks.size,
            numberOfSelectedFiles = currentSortedClipWorks.size,
            templateInfo = resolvedTemplateInfo,
        )
    }

    /**
     * Deduplicates by file id before numbering, so index is the position among distinct files, not
     * among clips. A status from preAnalyzeStatusMap wins; otherwise the work is "unanalyzed" when
     * it supports apei and "incapable" when it does not.
     */
    fun buildAnalyzeMaterialsInfo(
        works: List<IPairWorkV2>,
        preAnalyzeStatusMap: Map<String, String>,
        isFromDcimChecker: (IPairWorkV2) -> Boolean = { false },
    ): List<Map<String, Any>> {
        return works
            .distinctBy { it.getFileId() }
            .mapIndexed { index, work ->
                val preAnalyzeStatus = preAnalyzeStatusMap[work.getFileId()]
                    ?: if (work.supportApei()) {
                        "unanalyzed"
                    } else {
                        "incapable"
                    }
                // Size is converted from bytes to megabytes, e.g. 5,242,880 bytes gives 5.0.
                KMPMemoryAnalyzeMaterialInfo(
                    alreadyAnalyzed = preAnalyzeStatus,
                    fileName = work.getName().trim(),
                    fileType = getMaterialFileType(work),
                    fileUseSpace = (work.getTotalSize() / (1024.0 * 1024.0)).roundTo2Digits(),
                    deviceSource = work.getDeviceSource(isFromDcimChecker(work)),
                    videoLength = if (work.isVideo()) {
                        // Videos report their own duration passed through toSecondsWith2Digits.
                        work.getDurationInMs().toSecondsWith2Digits().toFloat()
                    } else {
                        // Any work that is not a video reports a fixed length of 3.
                        3f
                    },
                    algorithm = getSupportAlgorithmName(work),
                    index = index,
                ).toReportParams()
            }
    }

    /**
     * Two checks give four labels: VR360 works are "pano", every other file type is "flat", and
     * each is then split into video or photo.
     */
    fun getMaterialFileType(work: IPairWorkV2): String {
        return when (work.fileType) {
            FileType.VR360 -> if (work.isVideo()) {
                "panovideo"
            } else {
                "panophoto"
            }

            else -> if (work.isVideo()) {
                "flatvideo"
            } else {
                "flatphoto"
            }
        }
    }

    /**
     * Null maps to -1 and 0 maps to 1; any other id passes through, e.g. 5 stays 5.
     */
    private fun getReportTemplateCategoryId(categoryId: Int?): Int {
        return when (categoryId) {
            null -> -1
            0 -> 1
            else -> categoryId
        }
    }

    /**
     * Takes the largest of the maximum output, the maximum output allowing duplicates and the
     * current total, all in seconds, and buckets it with each lower bound inclusive. For example
     * 45000, 90000 and 60000 ms give 90 s, which falls in "1min-2min"; exactly 30 s gives
     * "30s-60s".
     */
    private fun computeDurationType(
        hybridResult: HybridEditSuccessResult,
        allMediaDurationMs: Double,
    ): String {
        val targetDurationSeconds = maxOf(
            hybridResult.maxOutputDurationMs / 1000f,
            hybridResult.maxOutputDurationAllowDuplicateMs / 1000f,
            (allMediaDurationMs / 1000.0).toFloat(),
        )
        return when {
            targetDurationSeconds < 30f -> "<30s"
            targetDurationSeconds < 60f -> "30s-60s"
            targetDurationSeconds < 120f -> "1min-2min"
            targetDurationSeconds < 180f -> "2min-3min"
            else -> "＞3min"
        }
    }

    /**
     * Null stays null so the field can be left out, and any unknown value is reported as
     * "default".
     */
    private fun mapAlgorithmTargetVideoLength(sectionsOptType: String?): String? {
        return when (sectionsOptType) {
            "Recommend_max_output" -> "recommend"
            "backup_max_output" -> "alternate"
            null -> null
            else -> "default"
        }
    }

    /**
     * Counts distinct current works that the algorithm's clip infos point to. Each clip info's
     * mediaFileName is looked up among the current clips' names without extension; infos with no
     * name or no matching clip are dropped. For example, infos naming A, A and B with clips for A
     * and B give 2.
     */
    private fun countAlgorithmSelectedWorks(
        hybridResult: HybridEditSuccessResult?,
        clipEditModules: List<MemoryClipEditModule>,
    ): Int {
        // No hybrid result means the algorithm selected nothing to report.
        if (hybridResult == null) return 0

        // If two clips share a name without extension, the last clip's file id is kept.
        val mediaFileNameToWorkId = clipEditModules
            .associate { clipModule ->
                FileNameUtils.dropExtension(clipModule.work.getName()) to clipModule.work.getFileId()
            }
        return hybridResult.hybridEditClipInfos
            .asSequence()
            .mapNotNull { clipInfo ->
                clipInfo.mediaFileName
                    ?.let { mediaFileNameToWorkId[it] }
            }
            .distinct()
            .count()
    }

    /**
     * Apei-capable works are tagged "autocut1_6"; every other work gets an empty string.
     */
    private fun getSupportAlgorithmName(work: IPairWorkV2): String {
        return if (work.supportApei()) {
            "autocut1_6"
        } else {
            ""
        }
    }

    /**
     * Current clips in order, read fresh on each call.
     */
    fun getCurrentExportClipModules(): List<MemoryClipEditModule> {
        return editModule.getNodeListWithoutHeadTail().map { it.mainClipEditModule }
    }

    /**
     * The order of checks is the precedence: cartoon wins over tilt-shift, which wins over any
     * style filter, and only the original style filter is reported as "none".
     */
    fun getExportFilterReportId(module: MemoryClipEditModule): String {
        return when {
            module.cartoonFilterValue -> FILTER_KEY_CARTOON
            module.tiltShiftFilterValue -> FILTER_KEY_YIZHOU
            module.styleFilterValue == StyleFilterOriginal.getInstance() -> "none"
            else -> module.styleFilterValue.key
        }
    }

    /**
     * Reads the source code of the first background music entry: 7 is reported as template, 3 or 6
     * as server, and any other value, or no music at all, as local.
     */
    private fun getExportMusicSource(): String {
        return when (editModule.bgmListValue.getOrNull(0)?.struct?.source) {
            7 -> "template"
            3, 6 -> "server"
            else -> "local"
        }
    }

    /**
     * Repeats the project music volume once per clip, e.g. volume 0.5 and 3 clips give [50, 50,
     * 50]; toInt drops any fraction, and no music gives all zeros.
     */
    private fun getExportClipMusicVolumeList(clipCount: Int): List<Int> {
        val projectVolume = (editModule.bgmListValue.getOrNull(0)?.volume ?: 0.0)
        val volumePercent = (projectVolume * 100).toInt()
        return List(clipCount) { volumePercent }
    }

    /**
     * Collects sections of type NONE that overlap each clip's trim range and counts them per
     * record template type. Only five template types are reported; sections of any other type are
     * dropped, and a missing type counts as 0.
     */
    fun getExportViewAngleCounts(
        clipModules: List<MemoryClipEditModule>,
    ): KMPMemoryExportViewAngleInfo {
        val selectedRecordSections = collectExportRecordSections(
            clipModules = clipModules,
            sectionType = RecordSectionType.NONE,
        )
        val selectedViewAngleCounts = selectedRecordSections
            .groupingBy { (recordSectionEditBean, _) -> recordSectionEditBean.recordTemplateType }
            .eachCount()
        return KMPMemoryExportViewAngleInfo(
            forwardCount = selectedViewAngleCounts[RecordTemplateType.FORWARD] ?: 0,
            portraitCount = selectedViewAngleCounts[RecordTemplateType.PROTAGONIST] ?: 0,
            freeViewCount = selectedViewAngleCounts[RecordTemplateType.SINGLE_TRANSFORM] ?: 0,
            apeiT0Count = selectedViewAngleCounts[RecordTemplateType.APEI_V2] ?: 0,
            virptzCount = selectedViewAngleCounts[RecordTemplateType.VIRTUAL_GIMBAL] ?: 0,
        )
    }

    /**
     * False when there is no clip info to compare with. Otherwise the clip is trimmed when either
     * end of its trim range differs from the algorithm's adjusted start or end by more than 1.0,
     * which tolerates small differences.
     */
    private fun isTrimmedFromAnalyzeResult(clipModule: MemoryClipEditModule): Boolean {
        val analyzeResult = clipModule.getHybridEditClipInfo() ?: return false
        return clipModule.trimRangeValue.let { sourceRange ->
            abs(sourceRange.start - analyzeResult.adjustStartTimeMs) > 1.0 ||
                abs(sourceRange.end - analyzeResult.adjustEndTimeMs) > 1.0
        }
    }

    /**
     * Walks the clips in order and keeps, per clip, the record sections of the requested type that
     * overlap its trim range. A section that overlaps two clips is added once for each clip.
     */
    private fun collectExportRecordSections(
        clipModules: List<MemoryClipEditModule>,
        sectionType: RecordSectionType,
    ): List<Pair<RecordSectionEditBean, IRecord>> {
        // Filled across all clips, so the result follows clip order.
        val selectedRecords = arrayListOf<Pair<RecordSectionEditBean, IRecord>>()
        clipModules.forEach { clipModule ->
            val trimRange = clipModule.trimRangeValue
            // Each section is clipped to this start and end before the overlap test.
            val clipStartUs = trimRange.start
            val clipEndUs = trimRange.end
            // Each pair holds a section bean and the record whose trim start and end give the
            // section's time span.
            val uniqueRecordPairs = clipModule.getRecordSections()
            // Collected first so the filter below can check normal-angle sections against them in
            // constant time.
            val keyFrameStartTimes = uniqueRecordPairs
                .filter { (recordSectionEditBean, _) -> recordSectionEditBean.recordSectionType == RecordSectionType.KEY_FRAME }
                .map { (_, record) -> getTrimStartTime(record) }
                .toHashSet()
            // The key-frame check runs before the type check, so a shadowed normal-angle section
            // is dropped whatever type was requested.
            selectedRecords += uniqueRecordPairs.filter { (recordSectionEditBean, record) ->
                // A normal-angle section starting together with a key frame is covered by that key frame
                if (
                    recordSectionEditBean.recordSectionType == RecordSectionType.NORMAL_ANGLE &&
                    keyFrameStartTimes.contains(getTrimStartTime(record))
                ) {
                    // Skips this section only; the filter goes on with the next pair.
                    return@filter false
                }
                // Kept only when the overlap has positive length: a record from 2 to 5 with a trim
                // from 4 to 10 overlaps by 1 and stays, while one that ends exactly where the trim
                // starts overlaps by 0 and is dropped.
                sectionType == recordSectionEditBean.recordSectionType &&
                    (min(getTrimEndTime(record), clipEndUs) - max(getTrimStartTime(record), clipStartUs)) > 0.0
            }
        }
        // Empty when no clip has a matching, overlapping section.
        return selectedRecords
    }
}
