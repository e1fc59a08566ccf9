/*
 * Dashboard cache payload of CfMoto readings, GPS samples and widget items, serialized under the
 * "cfmoto" type name.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.dashboard.cfmoto.CfMotoData
import com.melsatra.inskmp.editsdk.work.data.GpsData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cfmoto")
data class CfMotoDashBoardBusinessEntity(
    val cfMotoDataList: List<CfMotoData> = emptyList(),
    val gpsDataList: List<GpsData> = emptyList(),
    override val widgetEnumItems: List<KMPDashboardWidgetEnum> = emptyList()
) : IDashBoardBusinessEntity {
    /**
     * Fixed per-item weights: 10 CfMoto records and 5 GPS points give 2400 + 400 = 2800 bytes, and
     * widget items count nothing.
     */
    override fun estimatedSizeBytes(): Long =
        cfMotoDataList.size * 240L + gpsDataList.size * 80L
}
