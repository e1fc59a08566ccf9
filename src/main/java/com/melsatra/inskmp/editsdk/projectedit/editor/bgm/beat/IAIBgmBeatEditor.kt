/*
 * Contract for making AI beat tasks, applying one tempo level of a result to a track, and a result
 * cache that can be read back and cleared for one track or for all of them.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat

import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatParams
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatResult
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatTask
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatLevel

/**
 * createAIBgmBeatTask returns null when no track matches the params' bgmUuid.
 */
interface IAIBgmBeatEditor {

    /**
     * 创建AI节拍计算任务，对应的Bgm不存在时返回null
     */
    fun createAIBgmBeatTask(aiBgmBeatTaskParams: AIBgmBeatParams): AIBgmBeatTask?

    /**
     * 将AI的节拍计算结果应用到对应的Bgm上
     */
    fun applyAIBgmBeatResult(bgmUuid: String, aiBgmBeatResult: AIBgmBeatResult, bgmBeatLevel: BgmBeatLevel)

    /**
     * 获取自动节拍计算结果缓存
     */
    fun getAIBgmBeatResult(bgmUuid: String): AIBgmBeatResult?

    /**
     * 清除自动节拍计算结果缓存
     */
    fun clearAIBgmBeatResultCache(isRemoveAll: Boolean, bgmUuid: String? = null)

}
