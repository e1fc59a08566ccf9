/*
 * Bundles the inputs for one pre-analysis task of the hybrid edit flow and derives a set of
 * boolean flags and a handle type from the task type. Both are computed once, at construction. The
 * music JSON and the effect callback can be reassigned after creation; every other field is fixed.
 */
package com.melsatra.inskmp.business.task.hybridedit

import com.melsatra.inskmp.editsdk.algorithm.pack.PackCallbackResult
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Equality and copy cover only the constructor fields, but copy still recomputes the flags and
 * handleType below whenever it changes taskType.
 */
data class PreAnalyzeTaskParams(
    // 任务类型
    val taskType: TaskType,
    // 素材信息列表
    val clipParamsList: List<Pair<IPairWorkV2, KMPClipStreamParams>>,
    // 输入到算法的片段信息
    val inputClips: List<HybridInputClip>,
    // 智能蒙太奇业务类型
    val hybridEditBusiness: HybridEditBusiness = HybridEditBusiness.Unknown,
    // 历史编辑信息
    val multiTrimMap: Map<IPairWorkV2, List<Section>>,
    // 音乐信息
    var hybridEditMusicJson: String = "",
    // 音乐循环标志, true表示需要循环
    val isMusicLoop: Boolean = false,
    // 是否允许重复
    val allowDuplicate: Boolean = false,
    // 最小时长
    val minDuration: Double = -1.0,
    // 最大时长
    val maxDuration: Double = -1.0,
    val ratio: String = "",
    // 是否切换了音乐
    val hasSwitchMusic: Boolean = false,
    // 是否手动重置了section
    val isManualSectionReset: Boolean = false,
    // 请求 effect
    var effectCallback: (String) -> PackCallbackResult? = { null },
) {

    // Each flag tests a distinct TaskType constant, and the six flags cover all six constants, so
    // exactly one is true.
    val isFirst = this.taskType == TaskType.First
    val isAdd = this.taskType == TaskType.Add
    val isAdjustDuration = this.taskType == TaskType.AdjustDuration
    val isSwitchMusic = this.taskType == TaskType.SwitchMusic
    val isSwitchTemplate = this.taskType == TaskType.SwitchTemplate
    val isReset = this.taskType == TaskType.Reset

    // This when is used as an expression, so it must cover every TaskType constant; a new constant
    // will not compile until it is mapped here.
    val handleType = when (taskType) {
        TaskType.First -> HandleType.MATERIAL
        TaskType.Add -> HandleType.ADD
        TaskType.AdjustDuration -> HandleType.DURATION
        TaskType.SwitchMusic -> HandleType.MUSIC
        TaskType.SwitchTemplate -> HandleType.SWITCH_TEMPLATE
        TaskType.Reset -> HandleType.RESET
    }


}
