/*
 * Dashboard-specific clip edit module config that hands one clip edit bean and one paired work
 * straight to the base config and adds nothing.
 */
package com.melsatra.inskmp.business.dashBoard.module.config

import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class DashBoardClipEditModuleConfig(clipEditBean: DashBoardBusinessClipEditBean, work: IPairWorkV2) :
    BaseClipEditModuleConfig<DashBoardBusinessClipEditBean>(clipEditBean, work)
