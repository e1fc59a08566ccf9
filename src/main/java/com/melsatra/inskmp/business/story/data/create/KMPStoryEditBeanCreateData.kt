/*
 * Carries the input for one create call: a base edit bean and creator id, which have no defaults,
 * plus node list, effect parameters and transition metadata, which default to empty or new values.
 */
package com.melsatra.inskmp.business.story.data.create

import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * Each instance built without an explicit projectId gets its own generateUUID() value.
 */
data class KMPStoryEditBeanCreateData(
    var projectId: String = generateUUID(),
    var projectEditData: BasicEditBean,
    var createdBy: Int,
    var clipBeanList: List<KMPStoryNodeCreateData> = emptyList(),
    var kmpMeisheEffectParams: KMPMeisheEffectParams = KMPMeisheEffectParams(),
    var transitionMetadataList: List<ITransitionMetaData> = emptyList()
)
