/*
 * Swaps the font of one text entry in a bound caption effect on a deepCopy of the params. It
 * returns false without assigning anything when the effect, or the entry with index textIndex, is
 * missing.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent

internal class BoundCaptionFontMutation(
    private val effectId: String,
    private val textIndex: Int,
    private val intent: KMPCameraMovementIntent.UpdateBoundCaptionFont,
) : (KMPCameraMovementEditViewModelDependency) -> Boolean {
    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val copiedParams = storyModule.meisheEffectParamsV2Value.deepCopy()
        val effect = copiedParams.findBoundCaptionEffect(effectId) ?: return false
        val item = effect.captionItemList.find { it.index == textIndex } ?: return false
        // Stores the result of intent.font.copy(), not the intent's own font object.
        item.font = intent.font.copy()
        storyModule.meisheEffectParamsV2Value = copiedParams
        return true
    }
}
