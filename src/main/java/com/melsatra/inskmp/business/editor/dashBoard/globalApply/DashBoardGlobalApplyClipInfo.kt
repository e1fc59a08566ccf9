package com.melsatra.inskmp.business.editor.dashBoard.globalApply

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import java.util.HashMap

/**
 * The widget map defaults to a fresh empty HashMap per instance, and data-class equality compares
 * its contents.
 */
data class DashBoardGlobalApplyClipInfo(
    val work: IPairWorkV2,
    val clipId: String,
    val curDashBoardEditData: DashBoardEditData,
    val supportDashboardWidgetEnumMap: HashMap<DashBoardType, List<KMPDashboardWidgetEnum>> = HashMap()
)
