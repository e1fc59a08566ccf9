/*
 * Holds the settings for a story node edit module, passing the edit bean on to the base module
 * config.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseNodeEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Only useExtendData is a var, so it can be switched after the config is built, while the other
 * settings stay fixed.
 */
data class StoryNodeEditModuleConfig(
    private val editBean: KMPStoryNodeEditBean,
    val invalidWork: IPairWorkV2? = null,
    // 使用 ExtendData 作为编辑数据
    var useExtendData: Boolean = false,
    // 初始化时读取 AI pov 恢复缓存
    val readAIPovCacheOnInit: Boolean = false,
) : BaseNodeEditModuleConfig<KMPStoryNodeEditBean>(editBean)
