/*
 * Holds one AR dashboard frame's display state: offsets, X/Y Euler rotation, frame animation
 * fields, per-channel values, and which channels are enabled.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

data class DashboardARDisplaySnapshot(
    val offsetX: Float?,
    val offsetY: Float?,
    val eulerRotationX: Float?,
    val eulerRotationY: Float?,
    val highSpeedMode: Boolean?,
    val currentFrame: String?,
    val frameType: String?,
    val channelValues: Map<KMPDashboardWidgetEnum, Double?>,
    val enabledChannels: Set<KMPDashboardWidgetEnum>
)
