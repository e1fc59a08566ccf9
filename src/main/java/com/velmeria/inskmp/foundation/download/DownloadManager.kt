/*
 * Creates download tasks through a platform provider and, when that provider does not schedule by
 * priority itself, runs them through a fallback scheduler that lets at most five tasks run at
 * once. Callers get a CommonDownloadTask. Its start, pause, resume and cancel either go straight
 * to the platform task or go through helpers that change ScheduledDownloadTask state under
 * schedulerLock and then call rebalanceScheduledTasks. The provider reports back through a
 * wrapping listener. That listener updates scheduler state, forwards to the caller's listener and
 * rebalances after success, error, pause or cancel. A provider must be available before the first
 * createDownloadTask, or that call throws.
 */
package com.velmeria.inskmp.foundation.download

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap

expect fun getBuiltInPlatformDownloadTaskProvider(): PlatformDownloadTaskProvider?

expect fun generateDownloadTaskId(): String

object DownloadManager {
    /**
     * Holds every task returned by createDownloadTask in both modes. Entries are removed by
     * success, error and cancel callbacks, by the never-started cancel path and by cancelAll.
     */
    internal val activeTasks = ConcurrentMutableMap<String, DownloadTask>()
    /**
     * Guards scheduledTasks, enqueueSequence and each scheduled task's state and enqueueOrder.
     */
    internal val schedulerLock = Any()
    /**
     * Only filled in fallback mode. It is a plain map, so every access holds schedulerLock.
     */
    internal val scheduledTasks = mutableMapOf<String, ScheduledDownloadTask>()
    /**
     * Used only when getBuiltInPlatformDownloadTaskProvider returns null.
     */
    private var injectedPlatformDownloadTaskProvider: PlatformDownloadTaskProvider? = null
    /**
     * Slot count for the fallback scheduler: only this many QUEUED or RUNNING tasks are allowed to
     * run.
     */
    private val maxConcurrentTasks = 5
    /**
     * Last enqueue number handed out. It starts at 0, so the first task gets 1 and 0 can mean not
     * yet enqueued.
     */
    private var enqueueSequence = 0L

    /**
     * Platform-specific modules should call this once during initialization to provide
     * the concrete implementation for creating download tasks.
     */
    fun setPlatformDownloadTaskProvider(provider: PlatformDownloadTaskProvider) {
        injectedPlatformDownloadTaskProvider = provider
    }

    private fun getPlatformDownloadTaskProvider(): PlatformDownloadTaskProvider {
        // The built-in provider takes precedence over the injected one. With neither, the call
        // throws IllegalStateException.
        return getBuiltInPlatformDownloadTaskProvider()
            ?: injectedPlatformDownloadTaskProvider
            ?: throw IllegalStateException("PlatformDownloadTaskProvider is not initialized.")
    }

    private fun getPlatformHandlesPriorityScheduling(): Boolean {
        // Resolves the provider again on each call, so this check also throws when no provider is
        // set.
        return getPlatformDownloadTaskProvider() is PlatformPrioritySchedulingManager
    }

    private fun snapshotActiveTasks(): List<DownloadTask> {
        // Copies the values into a new list so the bulk operations do not iterate the live map
        // while their calls remove entries.
        return activeTasks.withMap { it.values.toList() }
    }

    private fun nextEnqueueOrder(): Long {
        // Called only from activateScheduledTask while schedulerLock is held.
        enqueueSequence += 1L
        return enqueueSequence
    }

    // Lets the highest-priority queued/running tasks (up to maxConcurrentTasks) run and pauses the rest.
    // Platform calls are collected under the lock and invoked after it is released.
    internal fun rebalanceScheduledTasks() {
        val actions = synchronized(schedulerLock) {
            // In this mode scheduledTasks stays empty anyway, because createDownloadTask registers
            // nothing there.
            if (getPlatformHandlesPriorityScheduling()) {
                return@synchronized emptyList<() -> Unit>()
            }

            // PENDING and CANCELING tasks hold no slot. Higher ordinal sorts first, and ties go by
            // enqueue order: HIGH#7, LOW#1 and NORMAL#3 sort as HIGH#7, NORMAL#3, LOW#1.
            val tasks = scheduledTasks.values
                .filter {
                    it.state == ScheduledTaskState.QUEUED || it.state == ScheduledTaskState.RUNNING
                }
                .sortedWith(
                    compareByDescending<ScheduledDownloadTask> { it.config.priority.ordinal }
                        .thenBy { it.enqueueOrder }
                )

            // With seven eligible tasks, the first five in sorted order are allowed and the last
            // two wait or get paused.
            val allowedIds = tasks.take(maxConcurrentTasks).map { it.id }.toSet()
            val actions = mutableListOf<() -> Unit>()

            tasks.forEach { task ->
                if (task.id in allowedIds) {
                    // Allowed tasks that are already RUNNING need no action.
                    if (task.state == ScheduledTaskState.QUEUED) {
                        task.state = ScheduledTaskState.RUNNING
                        // Read under the lock so the deferred action resumes a task the platform
                        // already began and starts a fresh one.
                        val hasStarted = task.hasStarted
                        actions.add {
                            if (hasStarted) {
                                task.platformTask.resume()
                            } else {
                                // Marked here as well as in onStart, so a later re-queue resumes
                                // instead of starting again.
                                task.hasStarted = true
                                task.platformTask.start()
                            }
                        }
                    }
                } else if (task.state == ScheduledTaskState.RUNNING) {
                    // Going back to QUEUED rather than PENDING keeps the task eligible, so it runs
                    // again when a slot frees.
                    task.state = ScheduledTaskState.QUEUED
                    actions.add {
                        task.platformTask.pause()
                    }
                }
            }

            actions
        }

        // Every action runs even if an earlier one throws; failures are only logged.
        actions.forEach {
            try {
                it()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun activateScheduledTask(taskId: String) {
        synchronized(schedulerLock) {
            // Ids without an entry, such as finished tasks, are ignored.
            val task = scheduledTasks[taskId] ?: return
            when (task.state) {
                ScheduledTaskState.RUNNING,
                ScheduledTaskState.QUEUED,
                ScheduledTaskState.CANCELING -> return
                ScheduledTaskState.PENDING -> {
                    // A task keeps its first enqueue number across pause and resume, so it regains
                    // its old place among equal priorities.
                    if (task.enqueueOrder == 0L) {
                        task.enqueueOrder = nextEnqueueOrder()
                    }
                    task.state = ScheduledTaskState.QUEUED
                }
            }
        }
        // The task actually starts only if it falls within the top slots.
        rebalanceScheduledTasks()
    }

    private fun pauseScheduledTask(taskId: String) {
        val action = synchronized(schedulerLock) {
            val task = scheduledTasks[taskId] ?: return@synchronized null
            when (task.state) {
                ScheduledTaskState.RUNNING -> {
                    task.state = ScheduledTaskState.PENDING
                    // Unit.let only yields the lambda as the branch value, so the pause runs after
                    // the lock is released.
                    Unit.let { { task.platformTask.pause() } }
                }
                ScheduledTaskState.QUEUED -> {
                    // A queued task is not running on the platform, so changing its state is
                    // enough to hold it back.
                    task.state = ScheduledTaskState.PENDING
                    null
                }
                ScheduledTaskState.PENDING,
                ScheduledTaskState.CANCELING -> null
            }
        }

        if (action != null) {
            try {
                action()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Frees the slot so the next queued task can run.
        rebalanceScheduledTasks()
    }

    private fun cancelScheduledTask(taskId: String) {
        val action = synchronized(schedulerLock) {
            val task = scheduledTasks[taskId] ?: return@synchronized null
            when (task.state) {
                ScheduledTaskState.RUNNING -> {
                    // The entry stays until the platform's onCancel callback removes it and
                    // rebalances.
                    task.state = ScheduledTaskState.CANCELING
                    Unit.let { { task.platformTask.cancel() } }
                }
                ScheduledTaskState.PENDING,
                ScheduledTaskState.QUEUED -> {
                    // A task the platform has already begun is cancelled there and cleaned up by
                    // its callback.
                    if (task.hasStarted) {
                        task.state = ScheduledTaskState.CANCELING
                        Unit.let { { task.platformTask.cancel() } }
                    } else {
                        // A task that never started is dropped here, and the caller's own listener
                        // is told directly.
                        scheduledTasks.remove(taskId)
                        activeTasks.remove(taskId)
                        Unit.let {
                            {
                                try {
                                    task.listener.onCancel(taskId)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                rebalanceScheduledTasks()
                            }
                        }
                    }
                }
                ScheduledTaskState.CANCELING -> null
            }
        }

        if (action != null) {
            try {
                action()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun createDownloadTask(config: DownloadConfig, listener: DownloadListener): DownloadTask {
        val id = generateDownloadTaskId()

        // Handed to the provider in place of the caller's listener, so scheduler state and both
        // maps follow the platform. Each callback still forwards to the caller and logs the
        // caller's exceptions.
        val internalListener = object : DownloadListener {
            override fun onStart(taskId: String) {
                synchronized(schedulerLock) {
                    val task = scheduledTasks[taskId]
                    if (task != null) {
                        // Makes later activation call resume instead of start, and sends cancel
                        // through the platform.
                        task.hasStarted = true
                    }
                }
                try { listener.onStart(taskId) } catch (e: Exception) { e.printStackTrace() }
            }

            override fun onProgress(taskId: String, soFarBytes: Long, totalBytes: Long) {
                synchronized(schedulerLock) {
                    val task = scheduledTasks[taskId]
                    if (task != null) {
                        task.hasStarted = true
                    }
                }
                try { listener.onProgress(taskId, soFarBytes, totalBytes) } catch (e: Exception) { e.printStackTrace() }
            }

            override fun onSuccess(taskId: String, filePath: String) {
                synchronized(schedulerLock) {
                    // Terminal callbacks drop the task from both maps and rebalance, so a waiting
                    // task takes the slot.
                    scheduledTasks.remove(taskId)
                }
                activeTasks.remove(taskId)
                try { listener.onSuccess(taskId, filePath) } catch (e: Exception) { e.printStackTrace() }
                rebalanceScheduledTasks()
            }

            override fun onError(taskId: String, errorCode: Int, errorMsg: String) {
                synchronized(schedulerLock) {
                    scheduledTasks.remove(taskId)
                }
                activeTasks.remove(taskId)
                try { listener.onError(taskId, errorCode, errorMsg) } catch (e: Exception) { e.printStackTrace() }
                rebalanceScheduledTasks()
            }

            override fun onPause(taskId: String) {
                synchronized(schedulerLock) {
                    val task = scheduledTasks[taskId]
                    // Only a RUNNING task becomes PENDING. A task the scheduler moved back to
                    // QUEUED stays queued for the next free slot.
                    if (task != null && task.state == ScheduledTaskState.RUNNING) {
                        task.state = ScheduledTaskState.PENDING
                    }
                }
                try { listener.onPause(taskId) } catch (e: Exception) { e.printStackTrace() }
                rebalanceScheduledTasks()
            }

            override fun onCancel(taskId: String) {
                synchronized(schedulerLock) {
                    scheduledTasks.remove(taskId)
                }
                activeTasks.remove(taskId)
                try { listener.onCancel(taskId) } catch (e: Exception) { e.printStackTrace() }
                rebalanceScheduledTasks()
            }
        }

        // Created before the mode is chosen, and the provider receives the wrapping listener.
        val platformTask = getPlatformDownloadTaskProvider().createDownloadTask(id, config, internalListener)
        // Priority-aware providers get direct pass-through actions and no scheduler entry.
        val commonTask = if (getPlatformHandlesPriorityScheduling()) {
            CommonDownloadTask(
                id = id,
                config = config,
                startAction = { platformTask.start() },
                pauseAction = { platformTask.pause() },
                resumeAction = { platformTask.resume() },
                cancelAction = { platformTask.cancel() }
            )
        } else {
            synchronized(schedulerLock) {
                // Registered as PENDING, so nothing runs until start is called.
                scheduledTasks[id] = ScheduledDownloadTask(id, config, platformTask, listener)
            }

            // Start and resume both map to activation, which assigns the enqueue number on first
            // use.
            CommonDownloadTask(
                id = id,
                config = config,
                startAction = { activateScheduledTask(id) },
                pauseAction = { pauseScheduledTask(id) },
                resumeAction = { activateScheduledTask(id) },
                cancelAction = { cancelScheduledTask(id) }
            )
        }

        activeTasks[id] = commonTask
        return commonTask
    }

    fun pauseAll() {
        // Queued tasks become PENDING first, so a slot freed by pausing a running task is not
        // handed to a task that is about to be paused as well.
        synchronized(schedulerLock) {
            scheduledTasks.values.forEach { task ->
                if (task.state == ScheduledTaskState.QUEUED) {
                    task.state = ScheduledTaskState.PENDING
                }
            }
        }
        // In fallback mode each pause turns a RUNNING task into PENDING and pauses it on the
        // platform.
        snapshotActiveTasks().forEach {
            it.pause()
        }
    }

    fun resumeAll() {
        // Tasks never enqueued get numbers in snapshot order, while previously enqueued ones keep
        // theirs.
        snapshotActiveTasks().forEach {
            it.resume()
        }
    }

    fun cancelAll() {
        snapshotActiveTasks().forEach {
            it.cancel()
            // Drops the entry even when cancel has only begun a platform cancel, but only if the
            // id still maps to this task.
            activeTasks.remove(it.id, it)
        }
    }
}
