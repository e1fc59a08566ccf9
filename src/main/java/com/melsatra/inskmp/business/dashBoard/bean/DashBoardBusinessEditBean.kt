/*
 * Pairs a project's BasicEditBean with its per-clip dashboard beans and exposes both through the
 * IEditBean accessors.
 */
package com.melsatra.inskmp.business.dashBoard.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean

data class DashBoardBusinessEditBean(
    val basicEditBean: BasicEditBean,
    val dashBoardBusinessClipEditBeanList: List<DashBoardBusinessClipEditBean>
) : IEditBean {
    override fun getInsBasicEditBean(): BasicEditBean = basicEditBean
    /**
     * Kotlin's read-only List is covariant, so the clip list is returned as it is, with no
     * conversion.
     */
    override fun getClipEditBeanList(): List<IClipEditBean> = dashBoardBusinessClipEditBeanList
}
