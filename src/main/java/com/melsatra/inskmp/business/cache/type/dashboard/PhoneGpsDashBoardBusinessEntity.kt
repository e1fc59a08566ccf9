/*
 * Holds raw GPS bytes with widget enum items as a cached dashboard entity serialized under
 * "phone_gps", with the bytes Base64-encoded, reporting its size as the byte count.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.cache.serializer.ByteArrayBase64Serializer
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("phone_gps")
data class PhoneGpsDashBoardBusinessEntity(
    @Serializable(with = ByteArrayBase64Serializer::class)
    val gpsData: ByteArray,

    override val widgetEnumItems: List<KMPDashboardWidgetEnum> = emptyList(),
) : IDashBoardBusinessEntity {

    override fun estimatedSizeBytes(): Long {
        return gpsData.size.toLong()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as PhoneGpsDashBoardBusinessEntity
        // A data class would compare the ByteArray by reference, so this compares contents
        // instead.
        return gpsData.contentEquals(other.gpsData) && widgetEnumItems == other.widgetEnumItems
    }

    override fun hashCode(): Int {
        // Uses content hashing to stay consistent with equals.
        var result = gpsData.contentHashCode()
        result = 31 * result + widgetEnumItems.hashCode()
        return result
    }
}
