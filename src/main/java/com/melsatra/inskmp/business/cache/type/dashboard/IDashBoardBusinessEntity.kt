package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

/**
 * Implementations are listed in DashboardEntitySerializer's polymorphic module.
 */
interface IDashBoardBusinessEntity {
    val widgetEnumItems: List<KMPDashboardWidgetEnum>

    fun estimatedSizeBytes(): Long
}
