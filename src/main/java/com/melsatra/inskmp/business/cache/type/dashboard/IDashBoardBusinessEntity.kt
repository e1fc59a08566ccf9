package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

/**
 * Sealed, so every implementation must live in this package and module.
 */
sealed interface IDashBoardBusinessEntity {
    val widgetEnumItems: List<KMPDashboardWidgetEnum>

    fun estimatedSizeBytes(): Long
}
