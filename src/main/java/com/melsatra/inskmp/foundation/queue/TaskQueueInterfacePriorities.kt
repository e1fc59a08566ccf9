package com.melsatra.inskmp.foundation.queue

/**
 * 任务队列相关接口的优先级
 */
object TaskQueueInterfacePriorities {
    /**
     * 队列的默认优先级
     */
    const val DEFAULT = 50

    /**
     * 高优先级
     */
    const val HIGH = 100

    /**
     * 中优先级
     */
    const val MEDIUM = 50

    /**
     * 低优先级
     */
    const val LOW = 1
}
