package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * AUTO Memory 回顾 精剪页 Module 启动配置。
 *
 * 字段语义：
 * - [editBean]：精剪页的业务数据载体。
 * - [work]：精剪页使用的 work。
 * - [invalidWork]：可选，剪辑页应"排除"的 work。
 */
data class MemoryClipEditModuleConfig(
    private val editBean: KMPOneClickFilmClipEditBean,
    override val work: IPairWorkV2,
    val invalidWork: IPairWorkV2? = null,
) : BaseClipEditModuleConfig<KMPOneClickFilmClipEditBean>(editBean, work)
