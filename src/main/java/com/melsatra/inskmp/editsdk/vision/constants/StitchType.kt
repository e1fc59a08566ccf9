package com.melsatra.inskmp.editsdk.vision.constants

/**
 * 拼接类型
 */
object StitchType {
    /**
     * 普通（平面）拼接
     */
    const val STITCH_TYPE_NORMAL = 0

    /**
     * 动态（球面）拼接
     */
    const val STITCH_TYPE_DYNAMIC = 1

    /**
     * 光流拼接
     */
    const val STITCH_TYPE_OPTICAL_FLOW = 2

    /**
     * AiFlow拼接
     */
    const val STITCH_TYPE_AI_FLOW = 3
}
