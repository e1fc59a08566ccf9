/*
 * Wraps four lambdas passed in at construction as a DownloadTask, keeping no state, so call order
 * is left to those lambdas.
 */
package com.melsatra.inskmp.foundation.download

/**
 * CommonDownloadTask 通用下载任务实现
 *
 * 这是一个简单的任务包装器，各操作委托给构造时传入的回调
 */
internal class CommonDownloadTask(
    override val id: String,
    override val config: DownloadConfig,
    private val startAction: () -> Unit,
    private val pauseAction: () -> Unit,
    private val resumeAction: () -> Unit,
    private val cancelAction: () -> Unit
) : DownloadTask {

    /**
     * Calls startAction directly on each call, so calling it twice runs it twice.
     */
    override fun start() = startAction()

    override fun pause() = pauseAction()

    override fun resume() = resumeAction()

    override fun cancel() = cancelAction()
}
