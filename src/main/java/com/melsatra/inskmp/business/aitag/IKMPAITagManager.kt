/*
 * Declares the contract for AI tag analysis of a work: checking support, choosing a refresh kind,
 * creating an analysis task, caching raw and strategy results, and tracking player-side tasks by
 * work name.
 */
package com.melsatra.inskmp.business.aitag

import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult
import com.melsatra.inskmp.business.aitag.model.KMPAITagRefreshKind
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IKMPAITagManager {

    // 是否支持进行标签分析
    fun supportAITagAnalysis(work: IPairWorkV2): Boolean

    // 获取当前 AITag 数据刷新类型
    fun getAITagRefreshKind(work: IPairWorkV2, source: String = KMPAITagAnalyzeSource.BACK): KMPAITagRefreshKind

    // 创建标签分析任务
    fun createAITagAnalyzeTask(work: IPairWorkV2, source: String = KMPAITagAnalyzeSource.BACK): IAnalyzeTask<KMPAITagAnalyzeResult>?

    // 获取本地缓存中的分析数据
    fun getCachedAnalyzeResult(work: IPairWorkV2, source: String = KMPAITagAnalyzeSource.BACK): KMPAITagAnalyzeResult?

    // 分析数据更新回调
    fun onAnalyzeResultUpdated(work: IPairWorkV2, result: KMPAITagAnalyzeResult)

    // 获取经过策略计算后的分析结果缓存
    fun getCachedStrategyAnalyzeResult(work: IPairWorkV2, source: String = KMPAITagAnalyzeSource.BACK): String?

    // 更新经过策略计算后的分析结果缓存
    fun updateStrategyResult(work: IPairWorkV2, source: String = KMPAITagAnalyzeSource.BACK)

    // 标记播放器侧分析任务开始
    fun markPlayerTaskStart(workName: String)

    // 标记播放器侧分析任务结束
    fun markPlayerTaskFinished(workName: String)

    // 当前是否有播放器侧分析任务
    fun isPlayerTaskRunning(workName: String): Boolean

}
