package com.melsatra.inskmp.share.domain.config.bitrate.provider

/**
 * 码率提供器
 *
 * 定义被分享方可提供的默认码率
 */
abstract class KMPShareTargetBitrateProvider : KMPIBitrateProvider
