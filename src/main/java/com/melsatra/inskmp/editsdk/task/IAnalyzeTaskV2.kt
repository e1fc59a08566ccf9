package com.melsatra.inskmp.editsdk.task

/**
 * 分析任务（V2）
 * 输出：IAnalyzeResult（承载分析结果）
 */
interface IAnalyzeTaskV2<T : IAnalyzeResult> {
    /**
     * 执行 Task
     *
     * @param progressCallback 进度回调
     * @param isNeedSwitchThread 结果回调是否切换线程，默认true
     * @param resultCallback 结果回调（状态码, 分析结果），Task执行完毕后回调
     */
    fun run(progressCallback: ((Double) -> Unit)? = null, isNeedSwitchThread: Boolean = true, resultCallback: (Pair<Int, T?>) -> Unit)

    /**
     * 暂停任务
     */
    fun pause()

    /**
     * 恢复任务
     */
    fun resume()

    /**
     * 取消任务
     */
    fun cancel()
}
