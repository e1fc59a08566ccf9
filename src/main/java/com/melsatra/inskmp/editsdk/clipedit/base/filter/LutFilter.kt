package com.melsatra.inskmp.editsdk.clipedit.base.filter

/**
 * lut 滤镜
 */
interface LutFilter {
    /** 滤镜名称 */
    val filterName: String

    /**
     * 滤镜资源
     */
    val data: ByteArray?

    /**
     * 滤镜尺寸
     */
    val dimensions: FloatArray?

}
