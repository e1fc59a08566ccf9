/*
 * Runs submitted blocks as coroutines in its own scope and keeps only the latest. Each submit
 * cancels the previous task before launching a new one, and shutdown cancels the parent job that
 * every task shares.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.draft

import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 协程任务队列，默认只取最后一个任务。
 */
class TriggerSaveTaskCoroutineQueue(private val context: CoroutineContext = Dispatchers.Main) :
    CoroutineScope {

    companion object {
        private const val TAG = "TriggerSaveTaskCoroutineQueue"
    }

    override val coroutineContext: CoroutineContext
    private val job: CompletableJob =
        Job()

    private var currentTask: Job? = null;

    init {
        // Adding job makes it the parent of every launched task, so cancelling it in shutdown
        // stops them all and later launches never start.
        coroutineContext = context + job
    }

    fun submit(block: () -> Unit) {
        // Because the block does not suspend, this cancel only helps when the earlier task has not
        // started running yet.
        currentTask?.cancel()
        LogUtil.i(TAG, "New task submitted, last task cancel")
        currentTask = launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun shutdown() {
        job.cancel()
    }
}
