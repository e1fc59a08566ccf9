/*
 * Runs a caller-supplied mutation on one caption item of a bound caption effect and stores the
 * edited params only if that item exists. The effect is found by effectId, and the item is the
 * first in its list with a matching index.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionItem

internal class MutateBoundCaptionAction(

    private val effectId: String,

    private val textIndex: Int,

    private val mutate: (caption: KMPMSCaptionItem) -> Any?

) : (KMPCameraMovementEditViewModelDependency) -> Boolean {

    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val newEffectParamsV2 = storyModule.meisheEffectParamsV2Value.deepCopy()
        // isFound is true only when the effect, its captionItemList and an item with index ==
        // textIndex all exist. For example, textIndex 2 with items indexed 0 and 1 gives false.
        // mutate's return value is ignored.
        val isFound = newEffectParamsV2
            .findBoundCaptionEffect(effectId)
            ?.captionItemList
            ?.firstOrNull {
                it.index == textIndex
            }?.apply {
                mutate(this)
            } != null

        if (!isFound) {
            return false
        }

        return true.apply {
            storyModule.meisheEffectParamsV2Value = newEffectParamsV2
        }
    }
}
