/*
 * Declares the abstract base type for share-target resolution providers.
 */
package com.melsatra.inskmp.share.domain.config.resolution.provider

abstract class KMPShareTargetResolutionProvider : KMPIResolutionProvider
