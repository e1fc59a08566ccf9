/*
 * Joins the bitrate-list, default-bitrate and recommended-bitrate contracts into one abstract
 * base, so one processor object can answer all three queries.
 */
package com.melsatra.inskmp.share.domain.config.bitrate

import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPIBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPIBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPIRecommendBitrateProvider

abstract class KMPBitrateProcessor : KMPIBitrateProvider, KMPIBitrateListProvider,
    KMPIRecommendBitrateProvider
