/*
 * Serializable dashboard cache entity under serial name "tbox", holding TBox data items and widget
 * enums; only the data list counts toward its memory estimate.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.dashboard.tbox.TBoxData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Example: 5 tboxDataList items estimate to 5 * 80 = 400 bytes, and an empty list gives 0.
 */
@Serializable
@SerialName("tbox")
data class TBoxDashBoardBusinessEntity(
    /** TBox 仪表盘数据列表 */
    val tboxDataList: List<TBoxData> = emptyList(),
    /** 仪表盘组件枚举列表 */
    override val widgetEnumItems: List<KMPDashboardWidgetEnum> = emptyList(),
) : IDashBoardBusinessEntity {

    /** 估算 dashboard 缓存在内存中的大小 */
    override fun estimatedSizeBytes(): Long {
        // 粗略估算，widgetEnumItems 不计入
        return tboxDataList.size * 80L // 每个 dashboard 数据项大约 80 字节
    }
}
