/*
 * Holds the inputs for building one clip edit module: an edit bean and a work, forwarded to
 * BaseClipEditModuleConfig, plus two cache flags kept here.
 */
package com.melsatra.inskmp.business.player.editmodule.config

import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * editBean and work are plain parameters, not properties. Both flags default to false, so a config
 * built from only the bean and the work reads neither cache.
 */
class PlayerClipEditModuleConfig(
    editBean: PlayerClipEditBean,
    work: IPairWorkV2,
    // 是否读取历史保存的视角
    val readPovCache: Boolean = false,
    // 是否读取AI视角参数
    val readApeiCache: Boolean = false,

    ) : BaseClipEditModuleConfig<PlayerClipEditBean>(
    clipEditBean = editBean,
    work = work
)
