/*
 * Wraps an arbitrary edit of the effect params into an action that commits only on reported
 * success. The lambda gets the deepCopy() result, and its Boolean decides whether that result
 * replaces meisheEffectParamsV2Value.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams

private class MutateBoundMeiSheParamsAction(

    private val mutate: (params: KMPMeisheEffectParams) -> Boolean

) : (KMPCameraMovementEditViewModelDependency) -> Boolean {

    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val newEffectParamsV2 = storyModule.meisheEffectParamsV2Value.deepCopy()
        val mutated = mutate(newEffectParamsV2)

        // A false result discards the copy even if mutate already changed it.
        if (!mutated) {
            return false
        }

        return true.apply {
            storyModule.meisheEffectParamsV2Value = newEffectParamsV2
        }
    }
}
