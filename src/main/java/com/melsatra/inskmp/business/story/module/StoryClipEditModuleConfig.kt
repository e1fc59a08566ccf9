/*
 * Holds the inputs for editing one story clip; the edit bean and paired work are also handed to
 * the base clip config.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Equality and copy cover all five constructor values.
 */
data class StoryClipEditModuleConfig(
    private val editBean: KMPStoryClipEditBean,
    override val work: IPairWorkV2,
    val invalidWork: IPairWorkV2? = null,
    val useExtendData: Boolean = false,
    val readAIPovCacheOnInit: Boolean = false,
) : BaseClipEditModuleConfig<KMPStoryClipEditBean>(editBean, work)
