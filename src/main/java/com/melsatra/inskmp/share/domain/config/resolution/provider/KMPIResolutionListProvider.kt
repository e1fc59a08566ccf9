/*
 * Declares how a mode supplies its candidate export resolutions, chosen by the isToFlat flag.
 */
package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution

interface KMPIResolutionListProvider {

    fun getResolutionList(isToFlat: Boolean): List<KMPResolution>

}
