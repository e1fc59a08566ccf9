package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Timeout watchdog utility for detecting stuck operations in KMP module.
 *
 * State machine:
 * ```
 * IDLE -> RUNNING -> COMPLETED
 *           |  ^
 *           v  |
 *         PAUSED
 * ```
 *
 * @param T The type of context data carried with the watchdog.
 * @property scope Coroutine scope for timeout job.
 * @property timeoutMs Timeout duration in milliseconds.
 * @property onTimeout Callback invoked when timeout occurs, receives context.
 * @property condition Optional predicate; if provided and returns false, timeout will not fire.
 */
class KMPTimeoutWatchdog<T> private constructor(
    private val scope: CoroutineScope,
    private var timeoutMs: Long,
    private var onTimeout: (T?) -> Unit,
    private val condition: (() -> Boolean)?
) {
    private val TAG = "[KMPTimeoutWatchdog]"

    /**
     * Watchdog 状态
     */
    enum class State {
        IDLE,
        RUNNING,
        PAUSED,
        COMPLETED
    }

    /** Current state of the watchdog. */
    @Volatile
    private var state: State = State.IDLE

    /** Current context data. */
    @Volatile
    private var currentContext: T? = null

    /** Timeout job. */
    private var watchdogJob: Job? = null

    /**
     * Gets current watchdog state.
     */
    fun getState(): State = state

    /**
     * Starts the watchdog with given context.
     * Can only start from IDLE state.
     *
     * @param context Context data to carry with the watchdog.
     */
    fun start(context: T? = null) {
        // Calls while RUNNING or PAUSED are ignored and do not restart the timer.
        if (state != State.IDLE) {
            return
        }
        state = State.RUNNING
        currentContext = context
        startInternal()
    }

    /**
     * Resets the watchdog timer with new context.
     * Cancels existing job and restarts timer.
     *
     * @param context New context data, replaces the current context.
     * @param timeoutMs New timeout duration. If > 0, updates timeout duration.
     */
    fun reset(context: T? = null, timeoutMs: Long = 0L) {
        // Context is replaced even when null, unlike resume(), which keeps the old one.
        if (state != State.RUNNING) {
            return
        }
        // Update context
        currentContext = context
        // Cancel existing job and restart
        watchdogJob?.cancel()
        // Update timeout if provided
        if (timeoutMs > 0) {
            this.timeoutMs = timeoutMs
        }
        startInternal()
    }

    /**
     * Pauses the watchdog timer.
     * Can only pause from RUNNING state.
     */
    fun pause() {
        if (state != State.RUNNING) {
            return
        }
        state = State.PAUSED
        // Elapsed time is discarded; resume() waits a full timeoutMs again.
        watchdogJob?.cancel()
        watchdogJob = null
    }

    /**
     * Resumes the watchdog timer.
     * Can only resume from PAUSED state.
     *
     * @param context Optional new context data. If null, keeps existing context.
     */
    fun resume(context: T? = null) {
        if (state != State.PAUSED) {
            return
        }
        state = State.RUNNING
        // Update context if provided
        if (context != null) {
            currentContext = context
        }
        // Start timer again
        startInternal()
    }

    /**
     * Internal method to actually start the timer.
     */
    private fun startInternal() {
        if (state != State.RUNNING) {
            return
        }
        watchdogJob = scope.launch(Dispatchers.Default) {
            try {
                // 等待超时时间
                delay(timeoutMs)
                // 仍处于运行状态且条件满足(未设置条件时视为满足)才触发超时回调
                val shouldFire = state == State.RUNNING && (condition == null || condition.invoke())
                if (shouldFire) {
                    // 获取运行上下文信息
                    val workRunningContext = currentContext
                    // 在Default线程执行超时回调
                    withContext(Dispatchers.Default) {
                        onTimeout.invoke(workRunningContext)
                    }
                }
            } catch (_: CancellationException) {
                // Job was cancelled, nothing to do
            } catch (e: Exception) {
                // Failures in condition or onTimeout are only logged, never rethrown to the scope.
                LogUtil.e(TAG, "TimeoutWatchdog error: ${e.message}")
            }
        }
    }

    /**
     * Marks the watchdog as completed and cancels it.
     */
    fun markCompleted() {
        if (state == State.IDLE || state == State.COMPLETED) {
            return
        }
        state = State.COMPLETED
        // cancel() moves the state on to IDLE, so start() is accepted again afterwards.
        cancel()
    }

    /**
     * Cancels the watchdog and resets to IDLE state.
     */
    fun cancel() {
        watchdogJob?.cancel()
        watchdogJob = null
        state = State.IDLE
        currentContext = null
    }

    /**
     * Builder for creating KMPTimeoutWatchdog instances.
     */
    class Builder<T>(private val scope: CoroutineScope) {
        /**
         * Defaults are 15 seconds, a no-op callback and no condition.
         */
        private var timeout: Long = 15_000L
        private var onTimeout: (T?) -> Unit = {}
        private var condition: (() -> Boolean)? = null

        /**
         * Sets the timeout duration in milliseconds.
         */
        fun timeout(timeoutMs: Long): Builder<T> {
            timeout = timeoutMs
            return this
        }

        /**
         * Sets the timeout callback.
         *
         * @param callback Callback invoked when timeout occurs, receives the context.
         * @return Builder instance for method chaining.
         */
        fun onTimeout(callback: (T?) -> Unit): Builder<T> {
            onTimeout = callback
            return this
        }

        /**
         * Sets the condition evaluator.
         *
         * When the watchdog times out, the condition will be evaluated first.
         * If it returns false, the timeout callback will not be invoked.
         *
         * @param condition Condition evaluator.
         * @return Builder instance for method chaining.
         */
        fun condition(condition: () -> Boolean): Builder<T> {
            this.condition = condition
            return this
        }

        /**
         * Builds the KMPTimeoutWatchdog instance.
         */
        fun build(): KMPTimeoutWatchdog<T> {
            return KMPTimeoutWatchdog(scope, timeout, onTimeout, condition)
        }
    }

}
