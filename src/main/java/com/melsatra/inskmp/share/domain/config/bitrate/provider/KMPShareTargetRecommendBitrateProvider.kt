package com.melsatra.inskmp.share.domain.config.bitrate.provider

/**
 * 推荐码率提供器
 *
 * 定义被分享方可提供的推荐码率
 */
abstract class KMPShareTargetRecommendBitrateProvider : KMPIRecommendBitrateProvider
