package com.melsatra.inskmp.business.player.cameramovement.config

import com.melsatra.inskmp.business.common.cameramovement.LanguageData

/**
 * 内置图片动态效果的静态描述模型。
 */
data class BuiltinCameraMovement(
    val uuid: String,
    val name: LanguageData,
    val recommendDurationMs: Int,
    val minDurationMs: Int,
    val maxDurationMs: Int,
    val bgmDurationMs: Int = 0,
    val liveCoverTimeMs: Int = 0,
)
