package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseNodeEditModuleConfig

/**
 * AUTO Memory 编辑节点模块启动配置。仅含 [editBean]，不携带 work。
 */
data class MemoryNodeEditModuleConfig(
    private val editBean: KMPOneClickFilmNodeEditBean
) : BaseNodeEditModuleConfig<KMPOneClickFilmNodeEditBean>(editBean)
