/*
 * Creates download tasks through a platform provider and, unless that provider implements
 * PlatformPrioritySchedulingManager, schedules them itself so that at most MAX_CONCURRENT_TASKS
 * run at once. Handles given to callers forward start, pause, resume and cancel either straight to
 * the platform task or into the scheduler. The scheduler moves each ScheduledDownloadTask between
 * PENDING, QUEUED, RUNNING and CANCELING under schedulerLock. A wrapping listener feeds platform
 * callbacks back: finishing, failing or cancelling removes the task from both maps. Each pause or
 * removal then reruns rebalanceScheduledTasks to hand out the freed slots.
 */
package com.melsatra.inskmp.foundation.download

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap

object DownloadManager {

    private const val MAX_CONCURRENT_TASKS = 5

    /**
     * Holds every created task in either mode until it finishes, fails or is cancelled; pauseAll,
     * resumeAll and cancelAll work on a snapshot of it.
     */
    private val activeTasks = ConcurrentMutableMap<String, DownloadTask>()
    private val schedulerLock = Any()
    /**
     * Guarded by schedulerLock, and stays empty when the platform does its own priority
     * scheduling.
     */
    private val scheduledTasks = LinkedHashMap<String, ScheduledDownloadTask>()
    /**
     * Consulted only when getBuiltInPlatformDownloadTaskProvider returns null, so it must be set
     * before the first createDownloadTask.
     */
    private var injectedPlatformDownloadTaskProvider: PlatformDownloadTaskProvider? = null
    /**
     * Changed only under schedulerLock; starting at zero makes the first order 1, so 0 can mean
     * never queued.
     */
    private var enqueueSequence = 0L

    fun setPlatformDownloadTaskProvider(provider: PlatformDownloadTaskProvider) {
        injectedPlatformDownloadTaskProvider = provider
    }

    private fun getPlatformDownloadTaskProvider(): PlatformDownloadTaskProvider {
        // A built-in provider wins over an injected one; with neither, error throws
        // IllegalStateException.
        return getBuiltInPlatformDownloadTaskProvider()
            ?: injectedPlatformDownloadTaskProvider
            ?: error("PlatformDownloadTaskProvider is not initialized.")
    }

    private fun getPlatformHandlesPriorityScheduling(): Boolean {
        return getPlatformDownloadTaskProvider() is PlatformPrioritySchedulingManager
    }

    private fun snapshotActiveTasks(): List<DownloadTask> {
        return activeTasks.withMap { tasks ->
            tasks.values.toList()
        }
    }

    private fun nextEnqueueOrder(): Long {
        enqueueSequence += 1L
        return enqueueSequence
    }

    // Runs the highest-priority (then oldest) queued tasks up to the limit and pauses the rest.
    private fun rebalanceScheduledTasks() {
        // State changes happen under the lock, but the platform calls are gathered as closures and
        // run after it is released.
        val actions: List<() -> Unit> = synchronized(schedulerLock) {
            if (getPlatformHandlesPriorityScheduling()) {
                return@synchronized emptyList()
            }

            // Example with the limit of 5: five NORMAL tasks run with orders 1 to 5 and a HIGH
            // task is queued with order 6. They sort as 6,1,2,3,4,5, so task 6 is started and task
            // 5 is paused.
            val started = scheduledTasks.values
                .filter { it.state == ScheduledTaskState.QUEUED || it.state == ScheduledTaskState.RUNNING }
                .sortedWith(
                    compareByDescending<ScheduledDownloadTask> { it.config.priority.ordinal }
                        .thenBy { it.enqueueOrder }
                )

            val shouldRunIds = started
                .take(MAX_CONCURRENT_TASKS)
                .map { it.id }
                .toSet()
            buildList {
                started.forEach { scheduledTask ->
                    when {
                        scheduledTask.id in shouldRunIds -> {
                            if (scheduledTask.state == ScheduledTaskState.QUEUED) {
                                scheduledTask.state = ScheduledTaskState.RUNNING
                                // Read under the lock so that a task the platform already began is
                                // resumed, while one that never ran is started.
                                val shouldResume = scheduledTask.hasStarted
                                add {
                                    if (shouldResume) {
                                        scheduledTask.platformTask.resume()
                                    } else {
                                        scheduledTask.hasStarted = true
                                        scheduledTask.platformTask.start()
                                    }
                                }
                            }
                        }
                        // Goes back to QUEUED rather than PENDING so it stays eligible for a later
                        // slot; onPause only demotes RUNNING tasks, so the pause callback leaves
                        // it queued.
                        scheduledTask.state == ScheduledTaskState.RUNNING -> {
                            scheduledTask.state = ScheduledTaskState.QUEUED
                            add {
                                scheduledTask.platformTask.pause()
                            }
                        }
                    }
                }
            }
        }

        // Each action has its own try, so one failing platform call does not stop the rest.
        actions.forEach { action ->
            try {
                action()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    private fun activateScheduledTask(taskId: String) {
        synchronized(schedulerLock) {
            val scheduledTask = scheduledTasks[taskId] ?: return
            when (scheduledTask.state) {
                ScheduledTaskState.PENDING -> {
                    // Only the first activation takes an order, so a paused and resumed task keeps
                    // its place among tasks of equal priority.
                    if (scheduledTask.enqueueOrder == 0L) {
                        scheduledTask.enqueueOrder = nextEnqueueOrder()
                    }
                    scheduledTask.state = ScheduledTaskState.QUEUED
                }
                ScheduledTaskState.QUEUED,
                ScheduledTaskState.RUNNING,
                ScheduledTaskState.CANCELING -> return
            }
        }
        rebalanceScheduledTasks()
    }

    private fun pauseScheduledTask(taskId: String) {
        val action: (() -> Unit)? = synchronized(schedulerLock) {
            val scheduledTask = scheduledTasks[taskId] ?: return@synchronized null
            when (scheduledTask.state) {
                ScheduledTaskState.RUNNING -> {
                    // Leaves RUNNING before the platform pause, so the task stops being eligible
                    // and the onPause callback finds nothing to change.
                    scheduledTask.state = ScheduledTaskState.PENDING
                    return@synchronized {
                        scheduledTask.platformTask.pause()
                    }
                }
                ScheduledTaskState.QUEUED -> {
                    scheduledTask.state = ScheduledTaskState.PENDING
                    null
                }
                ScheduledTaskState.PENDING,
                ScheduledTaskState.CANCELING -> null
            }
        }

        action?.let {
            try {
                it()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
        // Fills the slot freed by pausing a running task.
        rebalanceScheduledTasks()
    }

    private fun cancelScheduledTask(taskId: String) {
        val action: (() -> Unit)? = synchronized(schedulerLock) {
            val scheduledTask = scheduledTasks[taskId] ?: return@synchronized null
            when (scheduledTask.state) {
                ScheduledTaskState.PENDING,
                ScheduledTaskState.QUEUED -> {
                    // A task the platform has begun is cancelled there and is removed only when
                    // its onCancel callback arrives; until then CANCELING keeps it out of the
                    // scheduler.
                    if (scheduledTask.hasStarted) {
                        scheduledTask.state = ScheduledTaskState.CANCELING
                        return@synchronized {
                            scheduledTask.platformTask.cancel()
                        }
                    } else {
                        // No platform callback will come for a task that never started, so it is
                        // dropped at once. The caller's unwrapped listener is told directly.
                        scheduledTasks.remove(taskId)
                        activeTasks.remove(taskId)
                        return@synchronized {
                            try {
                                scheduledTask.listener.onCancel(taskId)
                            } catch (error: Exception) {
                                error.printStackTrace()
                            }
                            rebalanceScheduledTasks()
                        }
                    }
                }
                ScheduledTaskState.RUNNING -> {
                    scheduledTask.state = ScheduledTaskState.CANCELING
                    return@synchronized {
                        scheduledTask.platformTask.cancel()
                    }
                }
                ScheduledTaskState.CANCELING -> null
            }
        }

        action?.let {
            try {
                it()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    fun createDownloadTask(config: DownloadConfig, listener: DownloadListener): DownloadTask {
        val taskId = generateDownloadTaskId()
        // Each callback first updates scheduler state and then calls the caller inside a try, so a
        // throwing listener cannot skip the removal and rebalance that follow.
        val wrappedListener = object : DownloadListener {
            override fun onStart(taskId: String) {
                // Marks the task as begun, so a later cancel goes through the platform and a later
                // slot resumes it instead of starting it again.
                synchronized(schedulerLock) {
                    scheduledTasks[taskId]?.let { scheduledTask ->
                        scheduledTask.hasStarted = true
                    }
                }
                try {
                    listener.onStart(taskId)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }

            override fun onProgress(taskId: String, soFarBytes: Long, totalBytes: Long) {
                synchronized(schedulerLock) {
                    scheduledTasks[taskId]?.let { scheduledTask ->
                        scheduledTask.hasStarted = true
                    }
                }
                try {
                    listener.onProgress(taskId, soFarBytes, totalBytes)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }

            override fun onSuccess(taskId: String, filePath: String) {
                // Removes the finished task from both maps before the caller hears of it; the
                // rebalance afterwards gives its slot to the next queued task.
                synchronized(schedulerLock) {
                    scheduledTasks.remove(taskId)
                }
                activeTasks.remove(taskId)
                try {
                    listener.onSuccess(taskId, filePath)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
                rebalanceScheduledTasks()
            }

            override fun onError(taskId: String, errorCode: Int, errorMsg: String) {
                synchronized(schedulerLock) {
                    scheduledTasks.remove(taskId)
                }
                activeTasks.remove(taskId)
                try {
                    listener.onError(taskId, errorCode, errorMsg)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
                rebalanceScheduledTasks()
            }

            override fun onPause(taskId: String) {
                synchronized(schedulerLock) {
                    scheduledTasks[taskId]?.let {
                        // Pauses recorded by the scheduler or by pauseScheduledTask have already
                        // left RUNNING, so only a pause the platform began on its own demotes the
                        // task here.
                        if (it.state == ScheduledTaskState.RUNNING) {
                            it.state = ScheduledTaskState.PENDING
                        }
                    }
                }
                try {
                    listener.onPause(taskId)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
                rebalanceScheduledTasks()
            }

            override fun onCancel(taskId: String) {
                synchronized(schedulerLock) {
                    scheduledTasks.remove(taskId)
                }
                activeTasks.remove(taskId)
                try {
                    listener.onCancel(taskId)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
                rebalanceScheduledTasks()
            }
        }
        // The platform receives the wrapper, while ScheduledDownloadTask keeps the unwrapped
        // listener for the never-started cancel path.
        val platformTask = getPlatformDownloadTaskProvider().createDownloadTask(taskId, config, wrappedListener)
        val task = if (getPlatformHandlesPriorityScheduling()) {
            CommonDownloadTask(
                id = taskId,
                config = config,
                startAction = { platformTask.start() },
                pauseAction = { platformTask.pause() },
                resumeAction = { platformTask.resume() },
                cancelAction = { platformTask.cancel() }
            )
        } else {
            synchronized(schedulerLock) {
                // Registered as PENDING, so nothing runs until start is called on the returned
                // handle.
                scheduledTasks[taskId] = ScheduledDownloadTask(
                    id = taskId,
                    config = config,
                    platformTask = platformTask,
                    listener = listener
                )
            }
            // Start and resume both queue the task, and hasStarted later decides whether the
            // platform gets start or resume.
            CommonDownloadTask(
                id = taskId,
                config = config,
                startAction = { activateScheduledTask(taskId) },
                pauseAction = { pauseScheduledTask(taskId) },
                resumeAction = { activateScheduledTask(taskId) },
                cancelAction = { cancelScheduledTask(taskId) }
            )
        }
        activeTasks[taskId] = task
        return task
    }

    fun pauseAll() {
        // Queued tasks become PENDING first, so a slot freed by pausing a running task is not
        // handed to a task that is about to be paused as well.
        synchronized(schedulerLock) {
            scheduledTasks.values.forEach { scheduledTask ->
                if (scheduledTask.state == ScheduledTaskState.QUEUED) {
                    scheduledTask.state = ScheduledTaskState.PENDING
                }
            }
        }
        snapshotActiveTasks().forEach { it.pause() }
    }

    fun resumeAll() {
        // In scheduler mode each resume queues a PENDING task and rebalances, so the limit still
        // picks by priority and then age.
        snapshotActiveTasks().forEach { it.resume() }
    }

    fun cancelAll() {
        snapshotActiveTasks().forEach { task ->
            task.cancel()
            // Removes the entry only if it still maps to this task.
            activeTasks.remove(task.id, task)
        }
    }
}
