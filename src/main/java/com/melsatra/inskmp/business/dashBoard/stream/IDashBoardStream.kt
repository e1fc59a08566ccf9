/*
 * Contract for building dashboard H5 URLs: two setters store the ratio and the multi-view state,
 * and two getters build the mask and controller URLs from a widget list.
 */
package com.melsatra.inskmp.business.dashBoard.stream

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

interface IDashBoardStream {

    /** 设置仪表盘编辑页的比例 */
    fun setDashBoardRatio(ratio: Ratio)

    /** 是否为多视角 */
    fun setMultiView(isMultiView: Boolean)

    /** 获取配置蒙层的Url */
    fun getMaskUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String

    /** 获取控制器的Url */
    fun getControllerUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String
}
