package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.forward

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * AI 正视表达编辑接口
 */
@Deprecated("This interface is deprecated, use IKMPAIForwardPovEditor instead")
interface IAIForwardEditor {
    /**
     * 是否支持 AI 正视表达
     */
    fun supportAIForward(): Boolean

    /**
     * 设置 AI 正视表达 recordList 的统一偏移
     * @param statePointOffset 统一偏移
     */
    fun setAIForwardStatePointOffset(statePointOffset: StatePointOffset?)

    /**
     * 获取 AI 正视表达 recordList 的统一偏移
     */
    fun getAIForwardStatePointOffset(): StatePointOffset?

    /**
     * 设置 AIForwardResult 处理结果，替换整个 recordList
     * @param result 正视表达结果
     */
    fun setAIForwardResult(result: AIForwardResult): String?

    /**
     * 设置 AIForwardResult 处理结果，裁剪后追加到列表尾部
     * @param trimStart 开始时间
     * @param trimEnd 结束时间
     * @param result 正视表达结果
     * @param priority 优先级
     * @param targetRecordId 指定 targetId
     * @param offset 统一偏移
     */
    fun setAIForwardResult(
        trimStart: Double,
        trimEnd: Double,
        result: AIForwardResult,
        priority: Int = 0,
        targetRecordId: String? = null,
        offset: StatePointOffset?
    ): String?

    /**
     * 设置 AIForwardResult 处理结果，按时间戳添加或替换 record
     * @param timeStamp 时间戳
     * @param result 正视表达结果
     * @param targetRecordId 指定 targetId
     */
    fun setAIForwardResult(timeStamp: Double, result: AIForwardResult, targetRecordId: String? = null): String?

    /**
     * 设置缓存
     */
    fun setAIForwardResultCache(result: AIForwardResult)

    /**
     * 获取缓存
     */
    fun getAIForwardResultCache(): AIForwardResult

    /**
     * 清空缓存 recordList
     */
    fun clearForwardCacheRecordList()
}
