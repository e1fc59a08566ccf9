/*
 * Turns four caller-supplied lambdas into a DownloadTask, so start, pause, resume and cancel each
 * just run their matching action; it holds no state of its own.
 */
package com.velmeria.inskmp.foundation.download

/** Internal implementation of [DownloadTask] */
internal class CommonDownloadTask(
    override val id: String,
    override val config: DownloadConfig,
    private val startAction: () -> Unit,
    private val pauseAction: () -> Unit,
    private val resumeAction: () -> Unit,
    private val cancelAction: () -> Unit,
) : DownloadTask {

    /**
     * Runs on the caller's thread and passes repeated or out-of-order calls straight through, so
     * the lambdas must handle any state checks.
     */
    override fun start() = startAction()

    override fun pause() = pauseAction()

    override fun resume() = resumeAction()

    override fun cancel() = cancelAction()
}
