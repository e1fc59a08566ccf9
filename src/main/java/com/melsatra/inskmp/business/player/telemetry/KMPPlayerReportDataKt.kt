/*
 * Converts an editor POV type to the view value that player telemetry reports.
 */
@file:JvmName("KMPPlayerReportDataKt")

package com.melsatra.inskmp.business.player.telemetry

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType

fun PovType.toPlayerReportCurrentView(): KMPPlayerReportCurrentView {
    // Any POV type not named below is reported as None.
    return when (this) {
        PovType.FREE_CAPTURE -> KMPPlayerReportCurrentView.Free
        PovType.VIRTUAL_GIMBAL -> KMPPlayerReportCurrentView.Stabilizer
        PovType.FORWARD -> KMPPlayerReportCurrentView.Forward
        PovType.PROTAGONIST -> KMPPlayerReportCurrentView.Protagonist
        // Both APEI versions report ApeiRecommended, so the telemetry value does not tell them
        // apart.
        PovType.APEI -> KMPPlayerReportCurrentView.ApeiRecommended
        PovType.APEI_V2 -> KMPPlayerReportCurrentView.ApeiRecommended
        else -> KMPPlayerReportCurrentView.None
    }
}
