package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * AUTO Memory 回顾详情页 Module 启动配置。
 *
 * 字段语义：
 * - [editBean]：编辑页的业务数据载体。
 * - [workList]：交给 BaseEditModuleConfig 的 work 列表。
 */
data class MemoryEditModuleConfig(
    override val editBean: KMPOneClickFilmEditBean,
    override val workList: List<IPairWorkV2>,
) : BaseEditModuleConfig<KMPOneClickFilmEditBean>(editBean, workList)
