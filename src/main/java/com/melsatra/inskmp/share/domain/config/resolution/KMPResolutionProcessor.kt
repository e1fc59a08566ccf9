/*
 * Lets one object act as both a resolution list provider and a resolution provider.
 */
package com.melsatra.inskmp.share.domain.config.resolution

import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPIResolutionListProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPIResolutionProvider

abstract class KMPResolutionProcessor: KMPIResolutionListProvider, KMPIResolutionProvider
