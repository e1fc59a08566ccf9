package com.melsatra.inskmp.business.themetemplate.helper

/**
 * 素材信息
 *
 * @property key 素材 key
 * @property durationMs 时长（毫秒）
 * @property isPhoto 是否为图片
 */
data class SwitchMaterial(
    val key: String,
    val durationMs: Long,
    val isPhoto: Boolean,
)
