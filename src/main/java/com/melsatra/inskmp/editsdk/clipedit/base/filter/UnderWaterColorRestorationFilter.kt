package com.melsatra.inskmp.editsdk.clipedit.base.filter

/**
 * 水下色彩还原模型
 */
interface UnderWaterColorRestorationFilter {
    /**
     * 模型资源路径。
     */
    val modelPath: String?

}
