package com.melsatra.inskmp.editsdk.clipedit.editor.audiomix

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPAudioTrackMixEditor {

    // region 是否支持音轨混音
    /**
     * 是否支持音轨混音
     */
    fun supportAudioTrackMix(): WorkSupportTypeEnum

    /**
     * Sentinel for a delay not yet set; the implementation uses Int.MAX_VALUE.
     */
    val audioTrackDelayDefault : Int

    /**
     * Stricter than supportAudioTrackMix: needs full support and excludes some camera types.
     */
    fun supportAudioTrackMixAutoApply(): Boolean
    // endregion

    // region 音轨混音 开关
    /**
     * 是否开启音轨混音
     */
    val audioTrackMixEnabled: Boolean

    fun setAudioTrackMixEnable(enable: Boolean)
    // endregion

    // region 主录音轨权重
    /**
     * 第一音轨（主音轨）权重
     */
    var firstAudioTrackWeight: Double
    // endregion

    // region 第一音轨延迟点ms
    /**
     * 第一音轨（主音轨）延迟（相对主视频）
     */
    var firstAudioTrackDelayMs: Int
    // endregion

    // region 执行一个分析任务："计算原素材音轨延迟值"
    /**
     * 若可执行任务，则创建并返回一个检测音轨延迟的任务
     */
    fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult>?
    // endregion

    fun applyDelayValue(cacheDelay: Int, autoEnable : Boolean)

}
