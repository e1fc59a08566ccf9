/*
 * Declares the contract for a forward point-of-view editor. It covers a support check, state point
 * offsets for single records and for the whole clip, getting and setting the analysis result,
 * loading it from cache, applying it to the whole clip or to one record id, and creating an
 * analysis task.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

interface IKMPAIForwardPovEditor {

    /**
     * given stream / given clip 的前视判断
     */
    fun supportAIForward(): Boolean

    fun setAIForwardStatePointOffsetForRecordId(statePointOffset: StatePointOffset?, recordId: String)

    /**
     * In the implementation, a null offset clears every stored offset, including the per-record
     * ones, and not only the whole-clip entry.
     */
    fun setAIForwardStatePointOffsetForWholeClip(statePointOffset: StatePointOffset?)

    fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset?

    fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset?

    fun clearAIForwardEditor()

    fun getAIForwardResult(): KMPAIForwardPovResult?

    fun setAIForwardResult(result: KMPAIForwardPovResult?)

    fun tryLoadResultFromCache(): Boolean

    /**
     * 应用于整段视频
     */
    fun applyAIForwardResultForWholeClip(): String?

    /**
     * 应用于指定record
     */
    fun applyAIForwardResultToRecord(recordId: String)

    /**
     * @param range videoTimeRange 为null时分析全段
     */
    fun createAIForwardPovTask(range: Section? = null): IAnalyzeTask<KMPAIForwardPovResult>?

}
