/*
 * Sets the alpha of one text entry in a bound caption effect. It edits a deepCopy of the params,
 * writes slot 0 of colorARGB and assigns the copy back, returning false with nothing assigned when
 * the effect or entry is missing.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent

/**
 * 运镜特效自带文字的修改：在 [effectId] 对应的绑定字幕特效中按 [textIndex] 找到文字条目并修改，
 * 找到并修改后写回参数并返回 true。
 */
internal class BoundCaptionAlphaMutation(
    private val effectId: String,
    private val textIndex: Int,
    private val intent: KMPCameraMovementIntent.UpdateBoundCaptionAlpha,
) : (KMPCameraMovementEditViewModelDependency) -> Boolean {
    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val copiedParams = storyModule.meisheEffectParamsV2Value.deepCopy()
        val effect = copiedParams.findBoundCaptionEffect(effectId) ?: return false
        val item = effect.captionItemList.find { it.index == textIndex } ?: return false
        if (item.colorARGB.isNotEmpty()) {
            // Slot 0 is alpha in ARGB order, e.g. [255,10,20,30] with alpha 128 becomes
            // [128,10,20,30].
            item.colorARGB[0] = intent.alpha
        }
        // An empty colorARGB still reaches here, so the call returns true without changing the
        // color.
        storyModule.meisheEffectParamsV2Value = copiedParams
        return true
    }
}
