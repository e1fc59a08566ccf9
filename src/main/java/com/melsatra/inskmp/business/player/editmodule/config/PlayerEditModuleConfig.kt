/*
 * Holds the inputs for a project-level edit module: an edit bean and the list of works, both
 * forwarded to BaseEditModuleConfig, plus four behaviour flags.
 */
package com.melsatra.inskmp.business.player.editmodule.config

import com.melsatra.inskmp.business.player.bean.PlayerEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * queryResult reaches the base as editBean. All four flags default to false. Pass them by name,
 * because four Booleans in a row are easy to swap by position.
 */
class PlayerEditModuleConfig(
    queryResult: PlayerEditBean,
    workList: List<IPairWorkV2>,
    // 是否完全重新选择默认数据
    val needResetDefaultData: Boolean = false,
    // 是否读取历史保存的视角
    val readPovCache: Boolean = false,
    // 是否输出详细日志
    val needDetailLog: Boolean = false,
    // 是否读取AI视角参数
    val readApeiCache: Boolean = false,

    ) : BaseEditModuleConfig<PlayerEditBean>(
    editBean = queryResult,
    workList = workList,
)
