package com.melsatra.inskmp.editsdk.task

/**
 * 分析任务，调用者可控制任务的执行、暂停、继续与取消。
 */
interface IAnalyzeTask<T : IAnalyzeResult> {
    /**
     * 执行Task
     *
     * @param progressCallback 进度回调
     * @param isNeedSwitchThread 结果回调是否切换线程，默认true
     * @param resultCallback 结果回调（状态码, 分析结果），Task执行完毕后回调
     */
    fun run(progressCallback: ((Double) -> Unit)? = null, isNeedSwitchThread: Boolean = true, resultCallback: (Pair<Int, T?>) -> Unit)

    /**
     * 取得缓存结果
     */
    fun getCachedResult(): T? = null

    /**
     * 暂停任务
     */
    fun pause()

    /**
     * 继续任务
     */
    fun resume()

    /**
     * 取消任务
     */
    fun cancel()
}
