package com.melsatra.inskmp.editsdk.clipedit.base.interpolator

import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum

/**
 * 插值功能相关参数
 */
data class KMPPlayStateInterpolator(
    val timeStamp: Double,//目前所处的time
    val interpolatorEnum: KMPPlayStateInterpolatorEnum // 插值状态
)
