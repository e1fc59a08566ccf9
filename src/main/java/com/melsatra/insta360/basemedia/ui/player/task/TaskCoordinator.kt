/*
 * Deduplicates concurrent work per string key: the first caller to register a key runs its
 * executor, while later callers for that key block until the run ends and receive the same result.
 * Each in-flight run is a TaskState in a concurrent map; the runner publishes the result or
 * exception through it and then removes the entry so the next call starts fresh. When a run fails,
 * the runner rethrows, and each waiter loops back to join a newer run or start its own.
 */
package com.melsatra.insta360.basemedia.ui.player.task

import com.melsatra.insta360.basemedia.log.MediaLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * 通用任务协调器
 * 用于防止重复任务执行，支持等待机制
 */
class TaskCoordinator<T> {
    
    private val logger = MediaLogger.getLogger(TaskCoordinator::class.java)
    
    /**
     * 任务状态
     */
    private class TaskState<T> {
        // Values are written under the lock before running is cleared, so a waiter that sees
        // running false under the same lock reads the final result or exception.
        @Volatile
        private var exception: Exception? = null
        @Volatile
        private var result: T? = null
        @Volatile
        var waitingCount: Int = 0
            private set
        private val lock = ReentrantLock(true)
        private val condition = lock.newCondition()
        @Volatile
        private var running = true

        fun waitForResult(): T {
            lock.lock()
            try {
                waitingCount++
                try {
                    // The 10-second timeout only re-checks the flag; there is no overall limit, so
                    // waiters block until the runner completes or fails.
                    while (running) {
                        condition.await(10L, TimeUnit.SECONDS)
                    }
                } finally {
                    waitingCount--
                }
                // A stored exception wins; a null result, possible when T is nullable, raises
                // IllegalStateException, which executeTask treats like a failure and retries.
                return exception?.let { throw it } 
                    ?: result 
                    ?: throw IllegalStateException("Task completed but no result available")
            } finally {
                lock.unlock()
            }
        }
        
        fun markCompleted(result: T) {
            lock.lock()
            try {
                this.result = result
                this.running = false
                condition.signalAll()
            } finally {
                lock.unlock()
            }
        }
        
        fun markFailed(exception: Exception) {
            lock.lock()
            try {
                this.exception = exception
                this.running = false
                condition.signalAll()
            } finally {
                lock.unlock()
            }
        }
        
        fun isRunning(): Boolean {
            return running
        }
    }
    
    // 存储正在进行的任务
    private val tasks = ConcurrentHashMap<String, TaskState<T>>()
    
    /**
     * 执行任务，如果已有相同任务正在执行则等待结果
     * @param taskKey 任务标识
     * @param executor 任务执行函数
     * @return 任务执行结果
     */
    fun executeTask(taskKey: String, executor: () -> T): T {
        var taskState: TaskState<T>?
        
        // 循环处理竞态条件，确保FIFO顺序
        while (true) {
            taskState = tasks[taskKey]
            if (taskState == null) {
                // 没有正在进行的任务，创建新任务
                val newTask = TaskState<T>()
                // putIfAbsent lets exactly one racing thread become the runner; the others re-read
                // the map and wait on its state.
                if (tasks.putIfAbsent(taskKey, newTask) == null) {
                    // 成功获取任务执行权
                    taskState = newTask
                    break
                } else {
                    // 其他线程已抢先创建了任务
                    logger.i("Another thread created task for key: $taskKey, waiting in FIFO order")
                    continue
                }
            } else {
                // 任务正在进行，等待结果（FIFO顺序）
                logger.i("Found existing task for key: $taskKey, waiting in FIFO order")
                try {
                    return taskState.waitForResult()
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    throw e
                } catch (e: Exception) { // 如果上个任务执行失败了，则由下一个等待的任务接替
                    logger.w("Previous task failed for key: $taskKey, retrying by next participant. reason=${e.message}")
                    continue
                }
            }
        }
        
        logger.i("Executing task for key: $taskKey on thread: ${Thread.currentThread().name}")
        
        return try {
            val result = executor()
            logger.i("Task completed for key: $taskKey, result: $result, waiting threads: ${taskState.waitingCount}")
            // The result is published before removal so current waiters receive it; callers
            // arriving after removal start a new run.
            taskState.markCompleted(result)
            // 立即清理taskState，允许新任务创建
            cleanupTask(taskKey, taskState)
            result
        } catch (e: Exception) {
            logger.e("Task failed for key: $taskKey, error: ${e.message}")
            taskState.markFailed(e)
            // 任务失败时也立即清理taskState
            tasks.remove(taskKey, taskState)
            throw e
        }
    }
    
    /**
     * 清理任务状态
     */
    private fun cleanupTask(taskKey: String, taskState: TaskState<T>) {
        try {
            // Two-argument remove only deletes this exact state, so a newer state registered for
            // the key after clearAllTasks is kept.
            tasks.remove(taskKey, taskState)
            logger.d("Cleaned up task state for key: $taskKey")
        } catch (e: Exception) {
            logger.w("Failed to cleanup task state for key: $taskKey, error: ${e.message}")
        }
    }
    
    /**
     * 清理所有任务状态
     */
    fun clearAllTasks() {
        // Clearing during a run lets the next caller for that key start a second run, while
        // existing waiters still get the first run's result.
        val count = tasks.size
        tasks.clear()
        logger.i("Cleared $count task states")
    }
}
