package com.melsatra.inskmp.foundation.queue

/**
 * 队列调度模式。
 *
 * 该模式会决定：
 * 1. 当前队列同一时刻允许执行多少个任务。
 * 2. 新任务进入后是直接开跑，还是需要先等待前序任务完成。
 */
sealed interface QueueMode {

    /**
     * 所有任务均串行执行。
     *
     * 一次只允许 1 个 RUNNING，保证队列内任务天然有序。适合文件写入、序列化更新、
     * 状态机推进等顺序敏感场景。
     */
    data object Serial : QueueMode

    /**
     * 同一时刻最多开启 [maxConcurrency] 个任务。
     *
     * 当 [maxConcurrency] == 1 时，从语义等同于 [Serial]；当 [maxConcurrency] > 1，即开启对应数量的并发。
     *
     * @property maxConcurrency 最大并发数，必须大于 0。
     * @throws IllegalArgumentException 当 [maxConcurrency] <= 0 时抛出。
     */
    data class Parallel(
        val maxConcurrency: Int
    ) : QueueMode {
        /**
         * Checked at construction and on copy(), so a Parallel mode never carries zero or negative
         * concurrency.
         */
        init {
            require(maxConcurrency > 0) {
                "maxConcurrency must be greater than 0."
            }
        }
    }
}
