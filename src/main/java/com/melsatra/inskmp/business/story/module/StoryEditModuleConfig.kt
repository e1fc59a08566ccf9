/*
 * Holds the inputs for editing a whole story; the edit bean and list of paired works are also
 * passed to the base config.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.editsdk.base.module.config.BaseEditModuleConfig
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

data class StoryEditModuleConfig(
    override val editBean: KMPStoryEditBean,
    override val workList: List<IPairWorkV2>,
    val invalidWork: IPairWorkV2? = null,
    val needResetDefaultData: Boolean = false,
    val useExtendDataList: List<Boolean> = emptyList(),
    val verifyAndCorrectRecordData: Boolean = false,
    val readAIPovCacheOnInit: Boolean = false,
) : BaseEditModuleConfig<KMPStoryEditBean>(editBean, workList)
