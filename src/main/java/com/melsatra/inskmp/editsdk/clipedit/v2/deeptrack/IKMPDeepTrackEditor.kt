/*
 * Declares the deep track editor contract: callers set a config and conflict sections, start at a
 * source time, pass time and transform pairs to recordDeepTrackData, and end with finishDeepTrack,
 * which returns a non-null record. Each recording call reports a RecordResult, and support checks
 * report a SupportResult.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * ## AI 时移编辑器
 */
public interface IKMPDeepTrackEditor {

    /** 设置配置文件 */
    public fun setDeepTrackConfig(config: KMPDeepTrackEditorConfig)

    /** 设置额外的冲突区间 */
    public fun setExtraConflictSections(extraConflictSections: List<IKMPConflictSection>)

    /** 开始 AI 时移拍摄的时间点 */
    public fun startDeepTrack(currentSrcTimeMs: Double)

    public fun setCanRecordRepeatData(canRecordRepeatData: Boolean)

    /**
     * Yields Success, Failed.Repeat, or Failed.Conflict, which carries the clashing section and a
     * decision callback taking a cancel flag.
     */
    public fun recordDeepTrackData(currentSrcTimeMs: Double, transform: Transform): RecordResult

    /**
     * Nullable, unlike the record returned by finishDeepTrack.
     */
    public val deepTrackRecord: KMPDeepTrackRecord?
    public fun finishDeepTrack(): KMPDeepTrackRecord

    /** 时移时不用考虑这个录制点的冲突 */
    public fun setExcludeConflictRecordIds(excludeConflictRecordIds: Set<String>)

    /** 是否在某个时间支持 AI 时移 */
    public fun supportDeepTrackAtTime(srcTimeMs: Double): SupportResult


    public fun isSupportDeepTrack(): SupportResult


    public fun createDeepTrackRecordCallback(
        range: Section,
        filePath: String,
        converts: List<IStatePointConvert>? = null,
    ): RecordCallback

    /**
     * True only for SUPPORTED; every other constant, including the specific UNSUPPORTED_FOR
     * reasons, yields false.
     */
    public fun SupportResult.support(): Boolean = this == SupportResult.SUPPORTED

    public sealed class RecordResult {
        public data object Success : RecordResult()
        public sealed class Failed : RecordResult() {
            public data object Repeat : Failed()
            public data class Conflict(
                public val target: IKMPConflictSection,
                public val decision: (cancel: Boolean) -> Unit,
            ) : Failed()
        }
    }

    /**
     * Besides plain UNSUPPORTED, three constants name a specific reason for refusal.
     */
    public enum class SupportResult {
        SUPPORTED,
        UNSUPPORTED_FOR_RECORD_CONFLICT,
        UNSUPPORTED_FOR_STAB_OFF,
        UNSUPPORTED_FOR_VIDEO_END,
        UNSUPPORTED,
        ;
    }
}
