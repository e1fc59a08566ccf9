/*
 * Holds a list of GPS samples and widget enum items as a cached dashboard entity, serialized under
 * the "gps" tag.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.work.data.GpsData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("gps")
data class GpsDashBoardBusinessEntity(
    val gpsDataList: List<GpsData> = emptyList(),
    override val widgetEnumItems: List<KMPDashboardWidgetEnum> = emptyList(),
) : IDashBoardBusinessEntity {
    override fun estimatedSizeBytes(): Long {
        // Fixed 96 bytes per sample, so 10 samples report 960.
        return gpsDataList.size * 96L
    }
}
