package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * 视频帧面板信息
 */
@Serializable
data class MultiViewWindowInfo(
    val povType: String? = null,
    val pano: List<Pano>? = null,
    val layout: MultiViewWindowLayout? = null
)
