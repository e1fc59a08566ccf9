/*
 * Pairs a list of camera-movement config effect structs with one Meishe effect params value as a
 * single result.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams

/**
 * As a data class, equality and copy cover both fields, and destructuring yields the list first.
 */
public data class ReplaceCachedBoundMeiSheResult(
    val boundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
    val meisheEffectParams: KMPMeisheEffectParams,
)
