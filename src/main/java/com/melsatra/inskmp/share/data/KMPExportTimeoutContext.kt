/*
 * Records the progress reached and the stage name when an export times out; the companion
 * constants supply the stage names used for stageName.
 */
package com.melsatra.inskmp.share.data

/**
 * 导出超时上下文
 */
data class KMPExportTimeoutContext(
    /**
     * 已生产进度
     */
    val progress: Double,
    /**
     * 超时阶段名称
     */
    val stageName: String
) {
    companion object {
        const val ON_FILE_MOVE_STARTED = "onFileMoveStarted"
        const val ON_TASK_STARTED = "onTaskStarted"
        const val ON_REAL_PROGRESS = "onRealProgress"
        const val ON_COMPLETE_PARAMS_PREPARE = "onCompleteParamsPrepare"
        const val ON_DELEGATE_START = "onDelegateStart"
    }

}
