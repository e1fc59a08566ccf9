package com.melsatra.sdk.media.api.common

/**
 * 预览分辨率
 */
data class RenderView(val width: Int, val height: Int)
