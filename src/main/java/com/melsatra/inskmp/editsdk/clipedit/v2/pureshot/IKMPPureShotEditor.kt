package com.melsatra.inskmp.editsdk.clipedit.v2.pureshot

import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task.PureShotAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

/**
 * 纯净拍即 Editor（v2）接口。
 */
interface IKMPPureShotEditor {
    /**
     * Recomputed from the current work on every call.
     */
    fun getSupportPureShotType(): PureShotSupportType

    /**
     * INNER always counts as on; otherwise on means the URL type is URL_AI_RAW.
     */
    fun isPureShotOn(): Boolean

    /**
     * 设置是否开启纯净拍即模式。
     * - true：尝试切换到 URL_AI_RAW（需支持类型为 NORMAL_AIRAW 或 EXTERNAL_PLUS，且 AI_RAW 文件存在）
     * - false：切回 URL_ORIGINAL（EXTERNAL_PLUS 若已有纯净 raw 则禁止关闭）
     * 参数校验在 Editor 内部进行，不满足条件时忽略。
     */
    fun setPureShotOn(isOn: Boolean)

    /**
     * Returns null without a dependency, work or AI stream. The new task replaces the stored one.
     */
    fun createPureShotDetectTask(): IAnalyzeTask<PureShotAnalyzeResult>?

    /**
     * 纯净拍即检测结果：优先返回已设置的结果，否则返回任务缓存结果。
     */
    fun getPureShotAnalyzeResult(): PureShotAnalyzeResult?

    /**
     * 设置纯净拍即检测结果。
     */
    fun setPureShotAnalyzeResult(analyzeResult: PureShotAnalyzeResult?)

    /**
     * 素材层是否可获取纯净拍即源 DNG。
     * - 本地作品：本地文件真实存在。
     * - 非本地作品：存在 DNG 原始链接即视为可获取。
     */
    fun isPureShotSourceObtainable(): Boolean
}
