package com.melsatra.inskmp.business.player.telemetry

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * KMP 后台 CDP 埋点上报器
 * 通过 INSKMPEditSDKMgr.dependency.reportEvent() 上报
 */
internal object KMPBackgroundCDPReporter {

    private const val TAG = "KMPBackgroundCDPReporter"

    /** 空实现的依赖，不提供任何文件信息 */
    private object NoOpDependency : IPlayerTelemetryDependency {
        /**
         * Empty lists mean toParams gets no file IDs or files; the event is tied to a file only
         * through file_id.
         */
        override fun getFileIdList(): List<String> = emptyList()
        override fun getFiles(): List<Any> = emptyList()
    }

    /**
     * 上报开始识别事件
     * @param fileId 文件ID
     * @param data 开始识别上报数据
     */
    fun reportStart(fileId: String, data: KMPCDPStartAnalyzeReportData) {
        val params = data.toParams(NoOpDependency)
        // Set after toParams, so this overrides any file_id key the data produced.
        params["file_id"] = fileId
        report(fileId, data.eventName, params)
    }

    /**
     * 上报识别结果事件
     * @param fileId 文件ID
     * @param data 识别结果上报数据
     */
    fun reportFinish(fileId: String, data: KMPCDPFinishAnalyzeReportData) {
        val params = data.toParams(NoOpDependency)
        params["file_id"] = fileId
        report(fileId, data.eventName, params)
    }

    /**
     * 通过 INSKMPEditSDKMgr.dependency.reportEvent() 发送事件
     * @param fileId 文件ID
     * @param eventName 事件名
     * @param params 事件参数
     */
    private fun report(fileId: String, eventName: String, params: Map<String, Any?>) {
        LogUtil.d(TAG, "reporting: event=$eventName, fileId=$fileId")
        // Any Exception from reportEvent is logged and swallowed, so callers never see the
        // failure.
        try {
            INSKMPEditSDKMgr.dependency.reportEvent(eventName, params)
        } catch (e: Exception) {
            LogUtil.e(TAG, "report failed: event=$eventName, error=${e.message}")
        }
    }
}
