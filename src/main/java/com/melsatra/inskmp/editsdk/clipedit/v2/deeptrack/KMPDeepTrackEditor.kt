/*
 * Records a per-frame camera track (yaw, pitch, roll, fov, distance) over a video's trim range and
 * stops it at the next conflicting section. startDeepTrack clears the points and builds a
 * time-sorted list of conflict targets: record sections, extra sections and the trim-range end.
 * recordDeepTrackData is then called per frame and returns Success, Repeat or a Conflict carrying
 * a one-shot callback that can still append the frame. finishDeepTrack or deepTrackRecord
 * snapshots the points, and createDeepTrackRecordCallback wraps a saved state for the range
 * through the injected creator. The supportDeepTrack checks decide beforehand whether tracking may
 * start at a time.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.KMPRecordConflictSection
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.KMPVideoEndConflictSection
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.ext.isCanTrim
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs
import com.melsatra.inskmp.editsdk.vision.ext.accurate
import com.melsatra.inskmp.editsdk.vision.ext.dewarp
import com.melsatra.inskmp.editsdk.vision.ext.ratios

/**
 * Holds mutable per-session state (points, conflict targets, last frame values), so one instance
 * serves one track session at a time; init must run first because most methods return early or
 * fall back when dependency is null.
 */
class KMPDeepTrackEditor(
    private val recordCallbackCreator: IRecordCallbackCreator
) : BaseClipEditor<IKMPDeepTrackEditorDependency, KMPDeepTrackEditorConfig>(), IKMPDeepTrackEditor {

    companion object {
        private const val TAG = "KMPDeepTrackEditor"

        //视频结尾前预留的停止距离
        private const val AUTO_STOP_LIMIT = 34
        /**
         * Margin before the next limit position; at 0, a start time only needs to be strictly
         * before that position.
         */
        private const val MIN_RECORD_LENGTH = 0

        private const val LIMIT_TYPE_RECORD = 1
        private const val LIMIT_TYPE_VIDEO_END = 4
    }

    /**
     * Keeps the last callback built by createDeepTrackRecordCallback.
     */
    private var recordCallback: RecordCallback? = null

    //首次录制时，即使当前时间已超过第一个冲突时间，仍使用第一个冲突目标
    private var isFirstRecordComplete = false
    /**
     * Sorted ascending by conflictStartTimeMs and always ends with the video-end section after
     * initConflictSections; entries are removed once a conflict callback extends over them.
     */
    private var conflictTargets: MutableList<IKMPConflictSection> = mutableListOf()

    // 深度追踪记录的数据点
    private val transformList = mutableListOf<StatePoint>()

    /**
     * Transform values of the last appended frame, compared by the repeat check; they start at 0,
     * so a first frame with all four values zero counts as a repeat.
     */
    private var lastPitchForSmartTrack = 0F
    private var lastYawForSmartTrack = 0F
    private var lastFovForSmartTrack = 0F
    private var lastDistanceForSmartTrack = 0F

    override fun init(dependency: IKMPDeepTrackEditorDependency, editorConfig: KMPDeepTrackEditorConfig) {
        super.init(dependency, editorConfig)
        recordCallbackCreator.init(dependency)
    }

    override fun setDeepTrackConfig(config: KMPDeepTrackEditorConfig) {
        editorConfig = config
    }

    override fun setExtraConflictSections(extraConflictSections: List<IKMPConflictSection>) {
        // Conflict targets read this only in startDeepTrack, but hasConflictWithExtraSections
        // reads it live.
        editorConfig.extraConflictSections = extraConflictSections
    }

    override fun setExcludeConflictRecordIds(excludeConflictRecordIds: Set<String>) {
        editorConfig.excludeConflictRecordIds = excludeConflictRecordIds
    }

    override fun setCanRecordRepeatData(canRecordRepeatData: Boolean) {
        editorConfig.canRecordRepeatData = canRecordRepeatData
    }

    override fun startDeepTrack(currentSrcTimeMs: Double) {
        // Must come before recordDeepTrackData, which otherwise sees the previous session's points
        // and targets.
        transformList.clear()
        initConflictSections(currentSrcTimeMs)
    }

    private fun initConflictSections(startDeepTrackTime: Double) {
        isFirstRecordComplete = false
        conflictTargets.clear()
        val dependency = dependency ?: return

        val conflictSet = mutableSetOf<Double>()
        val result = mutableListOf<IKMPConflictSection>()
        dependency.getRecordSections().forEach {
            //排除指定id的录制，仅记录其冲突起始时间
            if (editorConfig.excludeConflictRecordIds.contains(it.second.primaryId)) {
                val section = KMPRecordConflictSection(it.second)
                conflictSet.add(section.conflictStartTimeMs)
                return@forEach
            }
            // Only records starting inside [track start, trim end] with an enabled section type
            // become targets.
            if (it.second.getTrimStartTime() >= startDeepTrackTime
                && it.second.getTrimStartTime() <= dependency.trimRangeValue.end
                && editorConfig.conflictSectionTypes.contains(it.first.recordSectionType)
            ) {
                val section = KMPRecordConflictSection(it.second)
                result.add(section)
                conflictSet.add(section.conflictStartTimeMs)
            }
        }

        editorConfig.extraConflictSections.forEach {
            // Extra sections are deduplicated by start time against records already seen and
            // bounded like records.
            if (!conflictSet.contains(it.conflictStartTimeMs)
                && it.conflictStartTimeMs >= startDeepTrackTime
                && it.conflictStartTimeMs <= dependency.trimRangeValue.end
            ) {
                result.add(it)
            }
        }

        // Guarantees at least one target, so recordDeepTrackData always finds one at or before the
        // trim end.
        result.add(KMPVideoEndConflictSection(dependency.trimRangeValue.end))
        if (result.size > 1) result.sortBy { it.conflictStartTimeMs }
        conflictTargets = result
    }

    private fun Transform.toDataString() = "yaw = $yaw  pitch = $pitch  roll = $roll  fov = $fov  distance = $distance"

    override fun recordDeepTrackData(currentSrcTimeMs: Double, transform: Transform): IKMPDeepTrackEditor.RecordResult {
        val firstTarget = conflictTargets.firstOrNull()
        // On the first call only, the earliest target is used even if already passed; e.g. targets
        // at 1000 and 5000 with the first frame at 1200 pick 1000 and report a conflict
        // immediately. Later calls pick the first target at or after the current time.
        val target = if (!isFirstRecordComplete && firstTarget != null && firstTarget.conflictStartTimeMs < currentSrcTimeMs) {
            LogUtil.d(TAG, "[recordDeepTrackData] use firstTarget")
            firstTarget
        } else {
            conflictTargets.firstOrNull { it.conflictStartTimeMs >= currentSrcTimeMs }
        }
        isFirstRecordComplete = true
        LogUtil.d(TAG, "[recordDeepTrackData] conflictTime = ${target?.conflictStartTimeMs}  currentTime = $currentSrcTimeMs  transform = ${transform.toDataString()}")
        if (target != null) {
            //距冲突时间两帧以内视为冲突
            val workTickTime = 1000 / (work?.getFps() ?: 30.0)
            val limitCondition = workTickTime * 2
            if (currentSrcTimeMs >= target.conflictStartTimeMs - limitCondition) {
                //回调只生效一次
                var called = false
                // The callback acts only on its first call, and only when isExtend is true; it
                // then inserts this frame by time and drops the target so later frames look to the
                // next one.
                return IKMPDeepTrackEditor.RecordResult.Failed.Conflict(target) { isExtend ->
                    if (!called && isExtend) {
                        recordDeepTrack(currentSrcTimeMs, transform, isExtend)
                        conflictTargets.remove(target)
                    }
                    //标记已触发过回调，isExtend可能为false
                    called = true
                }
            }
        }
        // A frame equal to the last appended one in pitch, yaw, fov and distance is rejected
        // unless repeats are allowed.
        if (!editorConfig.canRecordRepeatData) {
            //如果与上一帧相同则不记录
            if (lastPitchForSmartTrack == transform.pitch && lastYawForSmartTrack == transform.yaw
                && lastFovForSmartTrack == transform.fov && lastDistanceForSmartTrack == transform.distance) {
                LogUtil.d("KMPDeepTrackEditor", "current frame is same,not record! time = $currentSrcTimeMs")
                return IKMPDeepTrackEditor.RecordResult.Failed.Repeat
            }
        }
        recordDeepTrack(currentSrcTimeMs, transform)
        return IKMPDeepTrackEditor.RecordResult.Success
    }

    /**
     * With insertByTime, the point goes after the last point whose time is not later; e.g. times
     * 100, 200, 300 and time 150 insert at index 1. Insertion returns early and leaves the
     * last-frame values unchanged.
     */
    private fun recordDeepTrack(currentSrcTimeMs: Double, transform: Transform, insertByTime: Boolean = false) {
        val point = createPointWithConstraint(currentSrcTimeMs, transform)
        if (insertByTime) {
            var index = transformList.indexOfLast {
                it.time <= currentSrcTimeMs
            }
            index += 1
            // When no later point exists (or the list is empty), the index equals the size and the
            // point is appended like a normal frame.
            if (index < transformList.size) {
                transformList.add(index, point)
                return
            }
        }
        transformList.add(point)

        lastPitchForSmartTrack = transform.pitch
        lastYawForSmartTrack = transform.yaw
        lastFovForSmartTrack = transform.fov
        lastDistanceForSmartTrack = transform.distance
    }

    /**
     * Copies the transform into a new point, resetting positionValues and preRoll instead of
     * deriving them.
     */
    private fun createPointWithConstraint(curTimeSrc: Double, transform: Transform) = StatePoint().apply {
        fov = transform.fov
        distance = transform.distance
        time = curTimeSrc
        yaw = transform.yaw
        pitch = transform.pitch
        roll = transform.roll
        //没有平滑约束，直接赋值
        positionValues = null
        preRoll = 0F
    }

    override fun finishDeepTrack(): KMPDeepTrackRecord = deepTrackRecord

    override val deepTrackRecord: KMPDeepTrackRecord get() {
        // Returns a copy of the list, so later recording does not change a record already handed
        // out.
        return KMPDeepTrackRecord(transformList.toList())
    }

    override fun createDeepTrackRecordCallback(range: Section, filePath: String, converts: List<IStatePointConvert>?): RecordCallback {
        val constraint = dependency?.constraintValue
        // Builds one saved state spanning the range with the constraint's default fov and distance
        // (0 if absent), then keeps the first callback the creator returns; the !! throws if it
        // returns none.
        recordCallback = recordCallbackCreator.createRecordCallbackList(
            savedStateList = listOf(StatePointRecordCallback.createRecordCallbackForApplyer(
                34, range.start, range.end, constraint?.defaultFov ?: 0f, constraint?.defaultDistance ?: 0f, filePath
            ).apply {
                setDeletable(true)
                setCanTrim(isCanTrim())
                pathList = arrayListOf(filePath)
                accurate = true
                ratios = dependency?.constraintRatioValue?.toArray()
                dewarp = dependency?.fovInterpConfigValue?.isDewarp ?: false
            }.getSavedState()),
            converts = converts ?: listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
        ).firstOrNull()
        return recordCallback!!
    }

    override fun supportDeepTrackAtTime(srcTimeMs: Double): IKMPDeepTrackEditor.SupportResult {
        // First rejects a time inside a record or extra conflict section, then checks the room
        // left before the next limit.
        val result = supportFreeCaptureAtPosition(srcTimeMs)
        return if (result.support()) {
            val (recordPos, type) = getTrackMaxLimitPosition(srcTimeMs)
            // E.g. trim end 10000 with no later record gives a limit of 9966, so 9970 is
            // unsupported for video end.
            if (srcTimeMs < recordPos - MIN_RECORD_LENGTH) {
                IKMPDeepTrackEditor.SupportResult.SUPPORTED
            } else {
                if (type == LIMIT_TYPE_RECORD) {
                    IKMPDeepTrackEditor.SupportResult.UNSUPPORTED_FOR_RECORD_CONFLICT
                } else {
                    IKMPDeepTrackEditor.SupportResult.UNSUPPORTED_FOR_VIDEO_END
                }
            }
        } else {
            result
        }
    }


    override fun isSupportDeepTrack(): IKMPDeepTrackEditor.SupportResult = if (work?.supportSmartTrack() == true) {
        IKMPDeepTrackEditor.SupportResult.SUPPORTED
    } else {
        IKMPDeepTrackEditor.SupportResult.UNSUPPORTED
    }

    //是否支持智能追踪
    private fun IPairWorkV2.supportSmartTrack() = isVideo() && fileType == FileType.VR360 && !isBulletTime()

    private fun supportFreeCaptureAtPosition(srcTimeMs: Double): IKMPDeepTrackEditor.SupportResult {
        return if (isPositionFreeCaptured(srcTimeMs)) {
            IKMPDeepTrackEditor.SupportResult.UNSUPPORTED_FOR_RECORD_CONFLICT
        } else {
            IKMPDeepTrackEditor.SupportResult.SUPPORTED
        }
    }

    //当前srcTime是否与录制或额外冲突区间冲突
    private fun isPositionFreeCaptured(srcTime: Double): Boolean {
        // Negative times skip the record lookup but are still checked against extra sections.
        val hasRecord = srcTime >= 0.0 && findIRecordMagnetTime(srcTime) != null
        return hasRecord || hasConflictWithExtraSections(srcTime)
    }

    //查找srcTime时间是否存在IRecord
    private fun findIRecordMagnetTime(time: Double): IRecord? {
        val dependency = dependency ?: return null
        return dependency.getRecordSections().filter {
            // Records whose section type supports tracking are ignored, so tracking may start over
            // them.
            dependency.isMagnetRecordSrcTimeRange(it.second, time) && !(editorConfig.supportTrackSectionTypes.contains(it.first.recordSectionType))
        }.minByOrNull {
            // Among matching records, picks the one whose start or end is nearest to the time.
            minOf(abs(it.second.startTime - time), abs(it.second.endTime - time))
        }?.second
    }

    private fun hasConflictWithExtraSections(srcTime: Double): Boolean = editorConfig.extraConflictSections.any {
        srcTime >= it.conflictStartTimeMs && srcTime <= it.conflictEndTimeMs
    }

    //返回离当前时间的下一个record开始时间作为max，如果没有record，则返回视频结束时间减去AUTO_STOP_LIMIT
    private fun getTrackMaxLimitPosition(curTimeSrc: Double): Pair<Double, Int> {
        val recordPosition = findFirstRecordSrcTimeAfter(curTimeSrc)
        // Without a dependency the limit is -1.0 as a record conflict, so any non-negative time is
        // unsupported.
        val dependency = dependency ?: return -1.0 to LIMIT_TYPE_RECORD
        return if (recordPosition == null) {
            ((dependency.trimRangeValue.end - AUTO_STOP_LIMIT) to LIMIT_TYPE_VIDEO_END)
        } else {
            (recordPosition to LIMIT_TYPE_RECORD)
        }
    }

    private fun findFirstRecordSrcTimeAfter(
        currentTime: Double,
        timeRangePredicate: (IRecord, Double) -> Boolean = { thisRecord, thisTime ->
            dependency?.isMagnetRecordSrcTimeRange(thisRecord, thisTime) ?: false
        }
    ): Double? {
        val dependency = dependency ?: return null
        val sortedRecordList = dependency.getIRecordList()
        // Takes the first record, in the dependency's list order, that does not cover the current
        // time and starts strictly after it.
        val record: IRecord? = sortedRecordList.firstOrNull {
            !timeRangePredicate(it, currentTime) && it.startTime > currentTime
        }
        return if (record == null) null else record.startTime
    }

}
