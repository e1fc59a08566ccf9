/*
 * Defines the highlight editing contract: callers set the detected highlight sections, ask which
 * analysis mode applies, create a detection task, and turn one section into record callbacks for
 * playback or export.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight

import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighLightType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.task.KMPHighlightDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

interface IKMPHighlightEditor {

    var highlightSectionList: List<KMPHighlightSection>


    /**
     * Optional trim bounds and record id override the section's own values; a null result means no
     * callbacks could be built.
     */
    fun createHighLightRecordCallbackList(
        highlightSection: KMPHighlightSection, // higlight data
        recordId: String? = null,
        trimStart: Double? = null,
        trimEnd: Double? = null,
        offsetStatePoint: StatePointOffset = StatePointOffset(),
    ): List<RecordCallback>?

    fun getSupportHighlightType(): HighLightType

    /** 创建高光检测任务 */
    fun createHighlightDetectTask(): IAnalyzeTask<KMPHighlightDetectAnalyzeResult>?
}
