/*
 * Holds motion blur settings for a transition. Defaults are zero spread, zero intensity and
 * enabled.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.transition

data class TransitionMotionBlurInfo(
    var spread: Float = 0f,
    var intensity: Float = 0f,
    var isEnabled: Boolean = true
) {
    companion object {
        fun create(): TransitionMotionBlurInfo {
            return TransitionMotionBlurInfo()
        }
    }
}
