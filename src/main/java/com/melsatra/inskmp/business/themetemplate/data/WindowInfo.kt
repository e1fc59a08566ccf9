package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

/**
 * 窗口信息数据类
 * 表示单个窗口的配置信息，包含视点类型、全景效果和布局
 *
 * @property povType POV 类型
 * @property pano 全景效果列表
 * @property layout 窗口布局信息
 */
@Serializable
data class WindowInfo(
    val povType: MediaPovType? = null,
    val pano: List<MediaPanoEffect>? = null,
    val layout: WindowLayout? = null
)
