/*
 * Abstract base that adds nothing to KMPIResolutionListProvider; this mode's list providers extend
 * it.
 */
package com.melsatra.inskmp.share.domain.config.resolution.provider

abstract class KMPModeResolutionListProvider : KMPIResolutionListProvider
