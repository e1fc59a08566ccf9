package com.melsatra.inskmp.share.domain.config.bitrate.provider

/**
 * 码率列表提供器
 *
 * 定义被分享方可提供的码率列表
 */
abstract class KMPShareTargetBitrateListProvider : KMPIBitrateListProvider
