/*
 * Sets a new scale and rotation on one bound caption or sticker effect, chosen by the intent's
 * effect id, and reports whether a match was found. All edits go to the object returned by
 * deepCopy(). That object is assigned back to meisheEffectParamsV2Value only on a match, so a miss
 * leaves the stored params as they were.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent

internal class ChangeBoundMeiSheScaleAndRotateAction(

    private val intent: KMPCameraMovementIntent.ChangeBoundMeiSheScaleAndRotate,

    ) : (KMPCameraMovementEditViewModelDependency) -> Boolean {

    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val newEffectParamsV2 = storyModule.meisheEffectParamsV2Value.deepCopy()

        val textEffect = newEffectParamsV2.findBoundCaptionEffect(effectId = intent.effectId)
        textEffect?.scaleFactor = intent.scale
        textEffect?.rotateDegree = intent.rotate

        // Stickers are searched only when no caption matched. At most one effect receives the new
        // values, and a caption wins if both lists hold the id.
        val stickerEffect = if (textEffect == null) {
            newEffectParamsV2.findBoundStickerEffect(effectId = intent.effectId)
        } else {
            null
        }
        stickerEffect?.scaleFactor = intent.scale
        stickerEffect?.rotateDegree = intent.rotate

        if (textEffect == null && stickerEffect == null) {
            return false
        }

        // apply performs the write-back as a side effect and still yields true as the return
        // value.
        return true.apply {
            storyModule.meisheEffectParamsV2Value = newEffectParamsV2
        }
    }
}
