/*
 * Holds the inputs for a project-level image edit module: an image edit bean and a list of works,
 * forwarded to BaseEditModuleConfig.
 */
package com.melsatra.inskmp.business.player.editmodule.config

import com.melsatra.inskmp.business.player.bean.PlayerImageEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * The only extra flag is needResetDefaultData, which defaults to false. This class has no cache or
 * detail-log flags.
 */
class PlayerImageEditModuleConfig(
    queryResult: PlayerImageEditBean,
    workList: List<IPairWorkV2>,
    // 是否完全重新选择默认数据
    val needResetDefaultData: Boolean = false,
) : BaseEditModuleConfig<PlayerImageEditBean>(
    editBean = queryResult,
    workList = workList,
)
