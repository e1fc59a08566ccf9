/*
 * Default export level for camera-movement player export: 1080P in every case, whatever isToFlat
 * or isToLivePhoto hold.
 */
package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel

class KMPPlayerCameraMovementResolutionProvider(
    private val isToLivePhoto: Boolean,
) : KMPModeResolutionProvider() {

    override fun getDefaultResolutionLevel(
        isToFlat: Boolean
    ): KMPResolutionLevel {
        return KMPResolutionLevel.RESOLUTION_1080P
    }
}
