package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

/**
 * A dashboard entity kept in the cache; DashboardEntitySerializer lists every implementation
 * (some live in the dashboard data package).
 */
interface IDashBoardBusinessEntity {
    val widgetEnumItems: List<KMPDashboardWidgetEnum>

    fun estimatedSizeBytes(): Long
}
