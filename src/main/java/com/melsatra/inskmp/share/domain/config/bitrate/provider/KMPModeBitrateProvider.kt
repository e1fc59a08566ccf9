/*
 * Base type for fallback providers that must supply both default and recommended bitrates.
 */
package com.melsatra.inskmp.share.domain.config.bitrate.provider

abstract class KMPModeBitrateProvider : KMPIBitrateProvider, KMPIRecommendBitrateProvider
