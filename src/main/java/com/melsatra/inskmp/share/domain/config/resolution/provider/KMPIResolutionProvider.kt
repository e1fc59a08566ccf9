package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel

/**
 * 不同模式下默认分辨率提供者接口
 * <p> * Interface of the default resolution provider for the different modes
 */
interface KMPIResolutionProvider {

    /**
     * Returns the level preselected by default, given whether the output is flat.
     */
    fun getDefaultResolutionLevel(isToFlat: Boolean): KMPResolutionLevel?

}
