/*
 * Replaces the color of one text entry in a bound caption effect while keeping its alpha. It works
 * on a deepCopy of the params, which is assigned back only when the effect and the entry are both
 * found.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent

internal class BoundCaptionColorMutation(
    private val effectId: String,
    private val textIndex: Int,
    private val intent: KMPCameraMovementIntent.UpdateBoundCaptionColor,
) : (KMPCameraMovementEditViewModelDependency) -> Boolean {
    override fun invoke(storyModule: KMPCameraMovementEditViewModelDependency): Boolean {
        val copiedParams = storyModule.meisheEffectParamsV2Value.deepCopy()
        val effect = copiedParams.findBoundCaptionEffect(effectId) ?: return false
        val item = effect.captionItemList.find { it.index == textIndex } ?: return false
        // Copied so that writing slot 0 leaves the intent's array untouched.
        val newColor = intent.color.copyOf()
        // 保留原有的透明度分量
        if (item.colorARGB.isNotEmpty() && newColor.isNotEmpty()) {
            // Example: item [128,0,0,0] with intent [255,200,100,50] gives [128,200,100,50]. If
            // either array is empty, the intent color is used as is.
            newColor[0] = item.colorARGB[0]
        }
        item.colorARGB = newColor
        storyModule.meisheEffectParamsV2Value = copiedParams
        return true
    }
}
