package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import kotlinx.serialization.Serializable

/**
 * 动态运动模糊配置
 */
@Serializable
data class KMPDynamicMotionBlurConfig(
    // 开关
    val enabled: Boolean = true,
    // 速度阈值
    val speedThreshold: Float = 40f,
    // 模糊强度
    val maxIntensity: Float = 1.0f,
    // 模糊扩散范围
    val spread: Float = 0.000151875f,
)
