/*
 * Frame animation output. NONE is the default: not high-speed, no frame.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

data class FrameAnimationState(
    val highSpeedMode: Boolean = false,
    val currentFrame: String? = null
) {
    companion object {
        val NONE = FrameAnimationState()
    }
}
