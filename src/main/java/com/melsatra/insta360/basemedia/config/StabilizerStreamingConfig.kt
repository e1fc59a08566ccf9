package com.melsatra.insta360.basemedia.config

/**
 * 视频稳像 streaming 分块策略 AB 配置
 */
data class StabilizerStreamingConfig(
    val dynamicEnabled: Boolean = false,
    val threshold16g: Int = -1,
    val threshold12g: Int = -1,
    val threshold8g: Int = -1,
    val threshold6g: Int = -1,
    val thresholdLow: Int = -1,
    val peakMultiplier: Double = -1.0,
    val safeFactor: Double = -1.0,
    val effectMaxMemGB: Int = 6
)
