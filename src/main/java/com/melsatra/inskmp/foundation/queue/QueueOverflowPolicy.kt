package com.melsatra.inskmp.foundation.queue

/**
 * 队列容量溢出策略。
 *
 * 当 pending 队列达到设定容量时，新任务的处理方式由本策略决定。
 */
enum class QueueOverflowPolicy {

    /**
     * 超出容量时挂起等待，直到前序任务出队腾出槽位。
     *
     * 该策略适合“任务必须最终执行”的场景；代价是 enqueue 本身可能需要等待。
     */
    SUSPEND,

    /**
     * 超出容量时直接丢弃新任务，enqueue 仍正常返回。
     *
     * 丢弃的任务会以 [QueueTaskState.REJECTED] 记录，不会执行。适合“可丢弃、不应该阻塞”的场景。
     */
    DROP,

    /**
     * 超出容量时直接抛出 [QueueOverflowException]。
     *
     * 适合把背压处理前移给调用方，或在测试中验证容量上限。
     */
    THROW
}
