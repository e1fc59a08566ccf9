/*
 * Base type for list providers that the processor requires as its non-null fallback source.
 */
package com.melsatra.inskmp.share.domain.config.bitrate.provider

abstract class KMPModeBitrateListProvider : KMPIBitrateListProvider
