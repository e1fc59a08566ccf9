package com.melsatra.inskmp.editsdk.performance.reporter

import com.melsatra.inskmp.editsdk.performance.model.PerformanceEvent

/**
 * Edit 性能事件上报器接口
 */
interface IEditPerformanceReporter {
    /**
     * 上报完整事件
     */
    fun reportEvent(event: PerformanceEvent)

    /**
     * 上报流式事件（事件名 + Map 参数）
     */
    fun reportStreamEvent(eventName: String, params: Map<String, Any>)
}
