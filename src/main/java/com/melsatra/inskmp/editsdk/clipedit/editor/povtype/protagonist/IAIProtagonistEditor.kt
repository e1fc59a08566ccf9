/*
 * Contract for applying AI protagonist results: three setAIProtagonistResult overloads, each
 * returning the primary id of the record used or null, plus get/set pairs for a cached result and
 * a state-point offset.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.protagonist

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

@Deprecated("This interface is deprecated, use IKMPAIProtagonistPovEditor instead")
interface IAIProtagonistEditor {

    /**
     * AI主角是否支持
     */
    fun supportAIProtagonist(): Boolean

    /**
     * Replaces the whole record list rather than adding one record.
     */
    fun setAIProtagonistResult(result: AIProtagonistResult): String?
    fun setAIProtagonistResult(
        timeStamp: Double,
        result: AIProtagonistResult,
        targetRecordId: String? = null
    ): String?

    fun setAIProtagonistResult(
        trimStart: Double,
        trimEnd: Double,
        result: AIProtagonistResult,
        priority: Int = 0,
        targetRecordId: String? = null,
        offset: StatePointOffset?
    ): String?

    fun setAIProtagonistResultCache(result: AIProtagonistResult)
    fun getAIProtagonistResultCache(): AIProtagonistResult

    /**
     * The stored offset is read by the single-argument and timestamp overloads.
     */
    fun setAIProtagonistStatePointOffset(statePointOffset: StatePointOffset?)
    fun getAIProtagonistStatePointOffset(): StatePointOffset?

    /**
     * 释放并清空AI主角剪辑结果
     */
    fun clearProtagonistCacheRecordList()
}
