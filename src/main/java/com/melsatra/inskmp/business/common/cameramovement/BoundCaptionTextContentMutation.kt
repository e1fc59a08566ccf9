/*
 * Replaces the text of one entry in a bound caption effect by editing a deepCopy of the params and
 * assigning it back. It returns false, with nothing assigned, if effectId or textIndex finds no
 * match.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent

internal class BoundCaptionTextContentMutation(
    private val effectId: String,
    private val textIndex: Int,
    private val intent: KMPCameraMovementIntent.UpdateBoundCaptionTextContent,
) : (KMPCameraMovementEditViewModelDependency) -> Boolean {
    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val copiedParams = storyModule.meisheEffectParamsV2Value.deepCopy()
        val effect = copiedParams.findBoundCaptionEffect(effectId) ?: return false
        val item = effect.captionItemList.find { it.index == textIndex } ?: return false
        // The content is stored as given, with no check for empty text.
        item.text = intent.content
        storyModule.meisheEffectParamsV2Value = copiedParams
        return true
    }
}
