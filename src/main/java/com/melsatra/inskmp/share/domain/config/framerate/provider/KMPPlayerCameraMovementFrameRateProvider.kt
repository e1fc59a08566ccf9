/*
 * Offers 30 and 60 fps for player camera movement, defaulting to 30 for live-photo export and
 * otherwise 60.
 */
package com.melsatra.inskmp.share.domain.config.framerate.provider

class KMPPlayerCameraMovementFrameRateProvider(
    private val isToLivePhoto: Boolean,
) : KMPModeFrameRateProvider() {
    override fun getSupportedFrameRateList(): List<Int> {
        return listOf(30, 60)
    }

    override fun getExportFrameRateDefault(): Int {
        return if (isToLivePhoto) 30 else 60
    }
}
