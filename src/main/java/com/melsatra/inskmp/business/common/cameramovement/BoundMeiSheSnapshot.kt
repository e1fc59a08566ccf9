/*
 * Holds the effect structs bound to a camera movement together with their Meishe effect
 * parameters.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams

data class BoundMeiSheSnapshot(
    val boundEffectStructs: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
    val meisheEffectParams: KMPMeisheEffectParams,
) {
    companion object {
        /**
         * Shared default with no structs and default-constructed params.
         */
        val EMPTY = BoundMeiSheSnapshot(emptyList(), KMPMeisheEffectParams())
    }
}
