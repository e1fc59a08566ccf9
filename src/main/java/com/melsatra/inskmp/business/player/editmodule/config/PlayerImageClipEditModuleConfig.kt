/*
 * Holds the inputs for building one image clip edit module: an image edit bean and a work,
 * forwarded to BaseClipEditModuleConfig, plus two cache flags.
 */
package com.melsatra.inskmp.business.player.editmodule.config

import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Both flags default to false. Unlike the other classes here, the last parameter has no trailing
 * comma, which Kotlin accepts either way.
 */
class PlayerImageClipEditModuleConfig(
    editBean: PlayerImageClipEditBean,
    work: IPairWorkV2,
    // 是否读取历史保存的视角
    val readPovCache: Boolean = false,
    // 是否读取AI视角参数
    val readApeiCache: Boolean = false

) : BaseClipEditModuleConfig<PlayerImageClipEditBean>(
    clipEditBean = editBean,
    work = work
)
