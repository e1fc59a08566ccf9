/*
 * Marks that a filter was disabled and carries only an event name.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * 关闭特效
 *
 */
class KMPPictureDisableFilterReportData : KMPPlayerReportData() {
    override val eventName: String = "disable_filter"
}
