/*
 * Removes every caption and sticker effect whose uuid equals the intent's effect id and returns
 * whether anything was removed. It edits the deepCopy() result and stores it back only after at
 * least one removal.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent

internal class DeleteBoundMeiSheEffectAction(

    private val intent: KMPCameraMovementIntent.DeleteBoundMeiSheEffect,

    ) : (KMPCameraMovementEditViewModelDependency) -> Boolean {

    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val newEffectParamsV2 = storyModule.meisheEffectParamsV2Value.deepCopy()

        val textDeleted = newEffectParamsV2.msCaptionEffectList.removeAll {
            it.uuid == intent.effectId
        }

        // Both lists are always scanned, so an id present in each is removed from both. removeAll
        // is true if any element went.
        val stickerDeleted = newEffectParamsV2.msStickerEffectList.removeAll {
            it.uuid == intent.effectId
        }

        if (!textDeleted && !stickerDeleted) {
            return false
        }

        return true.apply {
            storyModule.meisheEffectParamsV2Value = newEffectParamsV2
        }
    }
}
