package com.melsatra.inskmp.coremediasdk.renderResults

/**
 * 渲染结果事件
 */
sealed class RenderResultEvent {
    /**
     * 媒体导出进度回调
     */
    data class ExporterEnterNewClip(val value: ExporterEnterNewClipResValue? = null) : RenderResultEvent()

    /**
     * 平面片段导出进度回调
     */
    data class ExporterEnterNewPlaneClip(val value: ExporterEnterNewPlaneClipResValue? = null) : RenderResultEvent()

    /**
     * 快照结果回调
     */
    data class SnapshotFinished(val value: SnapshotFinishedResValue? = null) : RenderResultEvent()
    
    /**
     * 未知事件
     */
    data object Unknown : RenderResultEvent()
}
