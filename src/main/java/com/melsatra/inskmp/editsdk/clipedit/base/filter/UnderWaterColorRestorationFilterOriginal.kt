/*
 * Singleton meaning no underwater color restoration, so it supplies no model path.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.filter

/**
 * 原始数据 无滤镜
 */
object UnderWaterColorRestorationFilterOriginal : UnderWaterColorRestorationFilter {
    override val modelPath: String?
        get() = null
}
