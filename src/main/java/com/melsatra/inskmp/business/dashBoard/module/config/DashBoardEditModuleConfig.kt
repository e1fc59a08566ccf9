/*
 * Dashboard-specific edit module config that passes the edit bean and the list of paired works to
 * the base config, and adds one flag, needResetDefaultData, which defaults to false.
 */
package com.melsatra.inskmp.business.dashBoard.module.config

import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class DashBoardEditModuleConfig(
    editBean: DashBoardBusinessEditBean,
    workList: List<IPairWorkV2>,
    /**
     * true : 在编辑器初始化完成后（指需要进入编辑UI），重置dashBoard中碎片的顺序
     * false : 在编辑器初始化完成后（指需要进入编辑UI），保持dashBoard中碎片的顺序
     */
    val needResetDefaultData: Boolean = false
) : BaseEditModuleConfig<DashBoardBusinessEditBean>(editBean, workList)
