/*
 * Default export level for project export, which is 1080P for either value of isToFlat.
 */
package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel

class KMPProjectResolutionProvider : KMPModeResolutionProvider() {

    override fun getDefaultResolutionLevel(
        isToFlat: Boolean
    ): KMPResolutionLevel {
        return KMPResolutionLevel.RESOLUTION_1080P
    }
}
