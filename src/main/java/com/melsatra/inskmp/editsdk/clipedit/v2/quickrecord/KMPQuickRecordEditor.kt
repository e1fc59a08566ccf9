/*
 * Decides whether a quick recording may start at a source time and keeps the record callback built
 * from a finished recording. A time is blocked when it snaps into a record section whose type is
 * not listed in the config, or when it falls inside any extra conflict section. Sections come from
 * the dependency, and the type list and extra sections come from the editor config. Any refusal is
 * reported as a record conflict.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection
import com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord.IKMPQuickRecordEditor.QuickRecordResult
import com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord.IKMPQuickRecordEditor.SupportResult
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

internal class KMPQuickRecordEditor : BaseClipEditor<IKMPQuickRecordEditorDependency, KMPQuickRecordEditorConfig>(),
    IKMPQuickRecordEditor {

    companion object {
        private const val TAG = "KMPQuickRecordEditor"
    }

    /**
     * Changed only by enterQuickRecordMode and exitQuickRecordMode.
     */
    override var isInQuickRecordMode = false
        private set

    /**
     * Stays null until setQuickRecordResult runs with a dependency, and exitQuickRecordMode does
     * not clear it.
     */
    private var quickRecordResult: RecordCallback? = null

    public override fun init(
        dependency: IKMPQuickRecordEditorDependency,
        editorConfig: KMPQuickRecordEditorConfig,
    ) {
        super.init(dependency, editorConfig)
    }

    /**
     * Replaces the whole config, so extra sections set earlier are lost unless the new config
     * carries them.
     */
    override fun setQuickRecordConfig(config: KMPQuickRecordEditorConfig) {
        this.editorConfig = config
    }

    /**
     * Changes the current config object in place, so any other holder of that same config object
     * sees the new list.
     */
    override fun setQuickRecordExtraConflictSections(extraConflictSections: List<IKMPConflictSection>) {
        editorConfig.extraConflictSections = extraConflictSections
    }

    override fun enterQuickRecordMode() {
        this.isInQuickRecordMode = true
    }

    override fun exitQuickRecordMode() {
        this.isInQuickRecordMode = false
    }

    override fun onQuickRecord(currentSrcTimeMs: Double): QuickRecordResult {
        val supportQuickRecordStatus = supportQuickRecordAtTime(currentSrcTimeMs)
        LogUtil.d(TAG, "[onQuickRecord] currentTime = $currentSrcTimeMs, support: $supportQuickRecordStatus")
        // Every refusal, UNSUPPORTED included, becomes FAILED_FOR_RECORD_CONFLICT.
        return when (supportQuickRecordStatus) {
            SupportResult.SUPPORTED -> QuickRecordResult.SUCCESS
            else -> QuickRecordResult.FAILED_FOR_RECORD_CONFLICT
        }
    }

    override fun startQuickRecord(currentSrcTimeMs: Double) {
    }

    override fun finishQuickRecord() {
    }

    override fun setQuickRecordResult(range: Section, byteFilePath: String) {
        // Without a dependency, the previous result is kept unchanged.
        val currentDependency = dependency ?: return
        quickRecordResult = currentDependency.createSnapRecordCallback(
            range,
            byteFilePath,
            false,
            listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
        )
    }

    override fun getQuickRecordResult(): RecordCallback? = quickRecordResult

    /**
     * 判断当前录制点位是否支持录制
     */
    override fun supportQuickRecordAtTime(srcTimeMs: Double): SupportResult {
        return supportFreeCaptureAtPosition(srcTimeMs)
    }

    /**
     * 需判断当前录制点位是否支持录制：
     * 1. 不能和自由取景片段重叠
     * 2. 不能和外部告知的片段重叠
     */
    private fun supportFreeCaptureAtPosition(srcTimeMs: Double): SupportResult {
        return if (isPositionFreeCaptured(srcTimeMs)) {
            SupportResult.UNSUPPORTED_FOR_RECORD_CONFLICT
        } else {
            SupportResult.SUPPORTED
        }
    }

    private fun isPositionFreeCaptured(srcTime: Double): Boolean {
        val magnetFreeCapture = findIRecordMagnetTime(srcTime)
        // The record section check only counts for non-negative times, but the extra sections are
        // checked for any time.
        return (srcTime >= 0 && magnetFreeCapture != null) || hasConflictWithExtraSections(srcTime)
    }

    private fun findIRecordMagnetTime(time: Double): IRecord? {
        // Returns null when there is no dependency. Otherwise it keeps the sections that the
        // dependency reports as snapping to the time.
        val iRecordMagnetTimePairs = dependency?.getRecordSections()
            ?.filter {
                //获取当前吸附点位处于片段的区间内的字节片段
                val pair = it
                dependency?.isMagnetRecordSrcTimeRange(pair.second, time) == true
            }?.filter {
                //去除指定类型的字节
                !editorConfig.supportTrackSectionTypes.contains(it.first.recordSectionType)
            }
            ?: return null

        //查找离点位最近的字节片段
        var selectMagnetRecord: Pair<RecordSectionEditBean, IRecord>? = null
        var selectDeltaTime = 0.0
        for (iRecordMagnetTimePair in iRecordMagnetTimePairs) {
            //点位距录制片段开始结束点的时间差，取较小的值
            val currentDeltaTime =
                minOf(abs(iRecordMagnetTimePair.second.startTime - time), abs(iRecordMagnetTimePair.second.endTime - time))
            // A strictly smaller distance wins, so on a tie the earlier section is kept. For
            // example, time 12 with section 10..20 gives min(2, 8) = 2, and this beats a section
            // at 15..30, which gives 3.
            if (selectMagnetRecord == null || selectDeltaTime.compareTo(currentDeltaTime) > 0) {
                selectMagnetRecord = iRecordMagnetTimePair
                selectDeltaTime = currentDeltaTime
            }
        }
        return selectMagnetRecord?.second
    }

    private fun hasConflictWithExtraSections(srcTime: Double): Boolean {
        return editorConfig.extraConflictSections.any {
            // Both ends are inclusive, and a section whose start is after its end matches no time.
            srcTime in it.conflictStartTimeMs..it.conflictEndTimeMs
        }
    }

    /**
     * True only when a work is present and is a non-bullet-time VR360 video, a dependency exists,
     * and its stabTypeValue is not -1. Otherwise it is false.
     */
    override val isSupportQuickRecord: Boolean
        get() = work?.run {
            if (!supportQuickRecord(this)) {
                return@run false
            }
            return (dependency ?: return@run false).stabTypeValue != -1
        } ?: false

    /**
     * 判断当前文件，是否支持快速录制
     */
    private fun supportQuickRecord(work: IPairWorkV2): Boolean {
        return work.isVideo() &&
            work.getFileType() == FileType.VR360 &&
            !work.isBulletTime()
    }
}
