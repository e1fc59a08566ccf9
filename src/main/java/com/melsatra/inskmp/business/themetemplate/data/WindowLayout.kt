package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

/**
 * All four fractions may be null despite the 0.0f defaults.
 */
@Serializable
data class WindowLayout(
    val x: Float? = 0.0f, //窗口视图距离视频边缘左边的比例, 值从 0.0f - 1.0f 之间
    val y: Float? = 0.0f, //窗口视图距离顶边比例，值从 0.0f - 1.0f 之间
    val width: Float? = 0.0f, //窗口视图宽度比例，值从 0.0f - 1.0f 之间
    val height: Float? = 0.0f, //窗口视图高度比例，值从 0.0f - 1.0f 之间
)
