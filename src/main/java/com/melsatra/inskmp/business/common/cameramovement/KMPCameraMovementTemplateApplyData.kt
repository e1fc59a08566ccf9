package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

/**
 * The mapping list and map default to empty and hasCache to false, so callers without cached
 * mappings can omit them.
 */
data class KMPCameraMovementTemplateApplyData(
    val cameraMovement: KMPCameraMovement,
    val recordCallback: StatePointRecordCallback,
    val meisheEffectParams: KMPMeisheEffectParams,
    val manager: ICameraMovementResourcesManager,
    val meisheEffectIdMappings: List<KMPCameraMovement.KMPMsConfigEffectStruct> = mutableListOf(),
    val customStickerUuidMappings: Map<String, String> = mutableMapOf(),
    // true：命中缓存
    val hasCache: Boolean = false
)
