/*
 * Runs AI tag analysis for whichever video work the player shows and reports each step as a
 * KMPAITagEvent. A coroutine started at construction watches the current work and the CDP-ready
 * flag; both paths end in runIfPossible, which cancels the previous task and picks a path from the
 * refresh kind that KMPAITagManager reports. Full-algorithm runs get increasing ids, so a callback
 * from a cancelled or replaced task is logged and dropped instead of publishing a result. Guards,
 * currentTask, nextTaskId and cancellingTasks are only changed while holding stateLock. Cancelling
 * the scope with onDestroy also cancels any running task.
 */
package com.melsatra.inskmp.business.player.viewmodel.aitag

import com.melsatra.inskmp.business.aitag.KMPAITagManager
import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult
import com.melsatra.inskmp.business.aitag.model.KMPAITagRefreshKind
import com.melsatra.inskmp.business.player.viewmodel.IKMPPlayerStateProvider
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 负责 new_media_player 场景下的 AITag 分析任务管理。
 */
internal class KMPPlayerAITagManager(
    viewModelLifecycleJob: Job? = null,
    private val stateProvider: IKMPPlayerStateProvider
) {
    companion object {
        private const val TAG = "KMPPlayerAITagManager"
    }

    /**
     * The SupervisorJob is a child of the view model job, so ending the view model cancels this
     * scope. A failing launched coroutine does not cancel its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob(viewModelLifecycleJob) + Dispatchers.IO)
    private val globalManager = KMPAITagManager

    /**
     * With no replay, events sent while nobody collects are discarded. tryEmit fails only once 64
     * events are buffered for a slow collector.
     */
    private val _events = MutableSharedFlow<KMPAITagEvent>(extraBufferCapacity = 64)
    val events = _events.asSharedFlow()

    private val _isCDPReady = MutableStateFlow(false)
    val isCDPReady = _isCDPReady.asStateFlow()

    /**
     * Replaced as a whole through copy in updateGuards, so the old and new canRun values can be
     * compared.
     */
    private var guards = KMPAITagRunGuards()
    private val canRun: Boolean
        get() = guards.canRun
    /**
     * At most one full-algorithm task at a time; null while idle or after cancel or completion.
     */
    private var currentTask: RunningTask? = null
    /**
     * Pre-incremented in startFullAlgorithmTask, so the first task id is 1.
     */
    private var nextTaskId = 0L
    /**
     * Tasks that were cancelled but have not called back yet, keyed by task id;
     * handleTaskCompletion removes an entry when its callback arrives.
     */
    private val cancellingTasks = mutableMapOf<Long, CancellingTask>()
    private val stateLock = Any()

    fun setIsCDPReady(isReady: Boolean) {
        LogUtil.i(TAG, "[CDPAITag][Ready] setIsCDPReady=$isReady")
        _isCDPReady.value = isReady
    }

    /**
     * The finally runs when the scope is cancelled, so a running analysis is stopped and no
     * overlap entries outlive the manager.
     */
    init {
        scope.launch {
            try {
                observe()
            } finally {
                synchronized(stateLock) {
                    currentTask?.task?.cancel()
                    currentTask = null
                    cancellingTasks.clear()
                }
            }
        }
    }

    fun onDestroy() {
        LogUtil.i(TAG, "[CDPAITag][Lifecycle] onDestroy")
        scope.cancel()
    }

    /**
     * Suspends until both collectors end. The _isCDPReady collector never completes normally, so
     * in practice this lasts until cancellation.
     */
    private suspend fun observe() = coroutineScope {
        launch {
            // States count as equal when index and work name match, so updates that only change
            // other fields do not restart analysis.
            stateProvider.currentWorkState
                .distinctUntilChanged { old, new ->
                    old.currentIndex == new.currentIndex && old.currentWork?.name == new.currentWork?.name
                }
                .collect { workState ->
                    val work = workState.currentWork
                    if (work != null) {
                        runIfPossible(work)
                    } else {
                        // No current work means nothing to analyze, so any running task is
                        // cancelled.
                        cancelCurrentIfRunning(KMPAITagCancelReason.REPLACED)
                    }
                }
        }

        launch {
            // A StateFlow gives its current value first, so the initial false is applied at once;
            // updateGuards acts only when canRun actually flips.
            _isCDPReady
                .collect { isReady ->
                updateGuards(reason = KMPAITagCancelReason.NOT_READY) { it.copy(cdpReady = isReady) }
            }
        }
    }

    /**
     * Example: if cdpReady goes from true to false and canRun becomes false, the running task is
     * cancelled with NOT_READY; when canRun becomes true again, the current work is retried.
     */
    private fun updateGuards(
        reason: KMPAITagCancelReason,
        transform: (KMPAITagRunGuards) -> KMPAITagRunGuards
    ) {
        synchronized(stateLock) {
            val oldValue = guards.canRun
            guards = transform(guards)
            if (oldValue != guards.canRun) onCanRunChanged(guards.canRun, reason)
        }
    }

    private fun onCanRunChanged(newValue: Boolean, reason: KMPAITagCancelReason) {
        if (!newValue) {
            cancelCurrentIfRunning(reason)
            return
        }
        // This catch-up is needed because the work collector already called runIfPossible while
        // blocked, and distinctUntilChanged will not send that work again.
        stateProvider.getCurrentWork()?.let(::runIfPossible)
    }

    private fun runIfPossible(work: IPairWorkV2) {
        synchronized(stateLock) {
            if (!canRun) return
            // A non-video work gets no analysis, and any task for the previous work is cancelled.
            if (!work.isVideo) return cancelCurrentIfRunning(KMPAITagCancelReason.REPLACED)
            val workName = work.name
            // The same work is already being analyzed, so a repeated trigger must not restart it.
            if (currentTask?.workName == workName) return
            // Cancelled before choosing a path, so no path, including cache hit or unsupported,
            // leaves an older task running.
            cancelCurrentIfRunning(KMPAITagCancelReason.REPLACED)

            val refreshKind = globalManager.getAITagRefreshKind(work, "new_media_player")
            when (refreshKind) {
                KMPAITagRefreshKind.FULL_ALGORITHM -> startFullAlgorithmTask(work, refreshKind)
                KMPAITagRefreshKind.STRATEGY_ONLY -> {
                    LogUtil.i(
                        TAG,
                        "[CDPAITag][Task] strategyOnly source=new_media_player work=${work.name} refreshKind=$refreshKind"
                    )
                    // Only the strategy is refreshed; StrategyUpdated is sent only when a cached
                    // result exists afterwards.
                    globalManager.updateStrategyResult(work, "new_media_player")
                    globalManager.getCachedAnalyzeResult(work, "new_media_player")?.let {
                        emit(KMPAITagEvent.StrategyUpdated(work.name, it))
                    }
                }
                KMPAITagRefreshKind.CACHE_HIT -> {
                    LogUtil.i(
                        TAG,
                        "[CDPAITag][Task] cached source=new_media_player work=${work.name} refreshKind=$refreshKind"
                    )
                    emit(KMPAITagEvent.Cached(work.name))
                }
                KMPAITagRefreshKind.UNSUPPORTED -> {
                    LogUtil.i(
                        TAG,
                        "[CDPAITag][Task] unsupported source=new_media_player work=${work.name}"
                    )
                    emit(KMPAITagEvent.Unsupported(work.name))
                }
            }
        }
    }

    /**
     * Called from runIfPossible with stateLock already held, so the id counter and currentTask
     * change atomically with the cancel before them.
     */
    private fun startFullAlgorithmTask(work: IPairWorkV2, refreshKind: KMPAITagRefreshKind) {
        val analyzeTask = globalManager.createAITagAnalyzeTask(work, "new_media_player")
        if (analyzeTask == null) {
            LogUtil.i(
                TAG,
                "[CDPAITag][Task] createTask failed source=new_media_player work=${work.name} refreshKind=$refreshKind"
            )
            // currentTask stays null, so the next trigger for this work tries to create the task
            // again.
            emit(KMPAITagEvent.Failed(workName = work.name, errorCode = -1))
            return
        }
        val workName = work.name
        // Only logs cancelled tasks that are still outstanding; it does not wait for them.
        logUnfinishedCancelledTasksIfNeeded(workName)
        val newTaskId = nextTaskId + 1
        nextTaskId = newTaskId
        currentTask = RunningTask(id = newTaskId, workName = workName, task = analyzeTask)
        LogUtil.i(
            TAG,
            "[CDPAITag][Task] start taskId=$newTaskId source=new_media_player work=$workName refreshKind=$refreshKind"
        )
        emit(KMPAITagEvent.Started(workName))
        scope.launch {
            // Turns the task callback into a suspension. If the scope is cancelled,
            // invokeOnCancellation cancels the analyze task, and handleTaskCompletion is then not
            // reached.
            val (errorCode, result) = suspendCancellableCoroutine<Pair<Int, KMPAITagAnalyzeResult?>> { cont ->
                cont.invokeOnCancellation { analyzeTask.cancel() }
                analyzeTask.run(null, false) {
                    cont.resume(it)
                }
            }
            // Runs outside the lock here; handleTaskCompletion takes stateLock itself before
            // reading shared state.
            handleTaskCompletion(
                taskId = newTaskId,
                workName = workName,
                work = work,
                errorCode = errorCode,
                result = result
            )
        }
    }

    private fun handleTaskCompletion(
        taskId: Long,
        workName: String,
        work: IPairWorkV2,
        errorCode: Int,
        result: KMPAITagAnalyzeResult?
    ) {
        synchronized(stateLock) {
            // Checked first: a cancelled task that still finishes only gets an overlap log with
            // the time since its cancel, and no event.
            val cancelledTask = cancellingTasks.remove(taskId)
            if (cancelledTask != null) {
                val cancelReason = cancelledTask.reason
                val elapsed = nowMs() - cancelledTask.cancelAtMs
                LogUtil.w(
                    TAG,
                    "[CDPAITag][Overlap] cancelled task finished: taskId=$taskId, work=$workName, reason=$cancelReason, finishAfterCancel=${elapsed}ms, code=$errorCode"
                )
                return
            }

            // A callback whose id is no longer current is ignored, so an old run cannot overwrite
            // the state of a newer one.
            if (currentTask?.id != taskId) {
                LogUtil.w(
                    TAG,
                    "[CDPAITag][StaleCallback] ignore stale callback: taskId=$taskId, work=$workName, currentTask=${currentTask?.id}/${currentTask?.workName}, code=$errorCode"
                )
                return
            }

            // Cleared before emitting, so a later trigger for the same work starts a fresh task.
            currentTask = null
            // Success needs both code 0 and a result; code 0 with a null result is reported as
            // Failed with code 0.
            if (errorCode == 0 && result != null) {
                globalManager.onAnalyzeResultUpdated(work, result)
                LogUtil.i(
                    TAG,
                    "[CDPAITag][Task] finish taskId=$taskId source=new_media_player work=$workName"
                )
                emit(KMPAITagEvent.Finished(workName = workName, result = result))
            } else {
                LogUtil.i(
                    TAG,
                    "[CDPAITag][Task] fail taskId=$taskId source=new_media_player work=$workName errorCode=$errorCode"
                )
                emit(KMPAITagEvent.Failed(workName = workName, errorCode = errorCode))
            }
        }
    }

    /**
     * The task is recorded in cancellingTasks before it is cancelled, so its late callback is
     * recognized there. Nothing is emitted when no task is running.
     */
    private fun cancelCurrentIfRunning(reason: KMPAITagCancelReason) {
        synchronized(stateLock) {
            val task = currentTask ?: return
            cancellingTasks[task.id] = CancellingTask(
                id = task.id,
                workName = task.workName,
                reason = reason,
                cancelAtMs = nowMs()
            )
            task.task.cancel()
            currentTask = null
            LogUtil.i(
                TAG,
                "[CDPAITag][Task] cancel taskId=${task.id} source=new_media_player work=${task.workName} reason=$reason"
            )
            emit(KMPAITagEvent.Cancelled(workName = task.workName, reason = reason))
        }
    }

    private fun logUnfinishedCancelledTasksIfNeeded(newWorkName: String) {
        synchronized(stateLock) {
            val nowMs = nowMs()
            cancellingTasks.values.forEach { cancelledTask ->
                val elapsed = nowMs - cancelledTask.cancelAtMs
                LogUtil.w(
                    TAG,
                    "[CDPAITag][Overlap] start new task while cancelled task not finished: oldTaskId=${cancelledTask.id}, oldWork=${cancelledTask.workName}, reason=${cancelledTask.reason}, newWork=$newWorkName, cancelElapsed=${elapsed}ms"
                )
            }
        }
    }

    private fun nowMs(): Long = DatetimeUtil.nowEpochMilliseconds()

    /**
     * Does not suspend, so it can be called while stateLock is held; a dropped event is logged
     * with the number of collectors.
     */
    private fun emit(event: KMPAITagEvent) {
        if (!_events.tryEmit(event)) {
            val subscriberCount = _events.subscriptionCount.value
            LogUtil.w(
                TAG,
                "[CDPAITag][Event] dropped: $event subscriberCount=$subscriberCount"
            )
        }
    }

    /**
     * The task that currentTask points to, with the id used to spot stale callbacks.
     */
    private data class RunningTask(
        val id: Long,
        val workName: String,
        val task: IAnalyzeTask<KMPAITagAnalyzeResult>
    )

    /**
     * Keeps the reason and cancel time so a late completion can be logged with the time since the
     * cancel.
     */
    private data class CancellingTask(
        val id: Long,
        val workName: String,
        val reason: KMPAITagCancelReason,
        val cancelAtMs: Long
    )
}
