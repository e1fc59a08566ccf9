/*
 * Marks the start of picture analysis and carries only an event name.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * 开始算法分析画面
 */
class KMPPictureCompositionStartAnalyzeReportData : KMPPlayerReportData() {
    override val eventName: String = "picture_composition_start_analyze"
}
