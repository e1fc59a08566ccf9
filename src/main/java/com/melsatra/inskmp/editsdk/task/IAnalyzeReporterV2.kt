package com.melsatra.inskmp.editsdk.task

/**
 * 分析任务的上报能力，这里的上报将对分析任务进行事件上报
 */
interface IAnalyzeReporterV2 {

    /**
     * 进行事件上报
     */
    fun report(eventName: String, taskReportParams: Map<String, Any?> = mapOf())

}
