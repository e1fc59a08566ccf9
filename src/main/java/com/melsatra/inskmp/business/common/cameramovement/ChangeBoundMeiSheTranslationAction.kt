/*
 * Moves one bound caption or sticker effect, chosen by the intent's effect id, to the intent's
 * translation and reports whether a match was found. It edits the object returned by deepCopy().
 * That object is assigned back to meisheEffectParamsV2Value only when an effect matched.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent

internal class ChangeBoundMeiSheTranslationAction(

    private val intent: KMPCameraMovementIntent.ChangeBoundMeiSheTranslation,

    ) : (KMPCameraMovementEditViewModelDependency) -> Boolean {

    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val newEffectParamsV2 = storyModule.meisheEffectParamsV2Value.deepCopy()

        val textEffect = newEffectParamsV2.findBoundCaptionEffect(
            effectId = intent.effectId
        )
        textEffect?.translation = intent.translation

        // The sticker lookup runs only if no caption matched. An id present in both lists
        // therefore moves only the caption.
        val stickerEffect = if (textEffect == null) {
            newEffectParamsV2.findBoundStickerEffect(
                effectId = intent.effectId
            )
        } else {
            null
        }
        stickerEffect?.translation = intent.translation

        // Returning false here skips the assignment, so the stored params stay as they were.
        if (textEffect == null && stickerEffect == null) {
            return false
        }

        return true.apply {
            storyModule.meisheEffectParamsV2Value = newEffectParamsV2
        }
    }
}
