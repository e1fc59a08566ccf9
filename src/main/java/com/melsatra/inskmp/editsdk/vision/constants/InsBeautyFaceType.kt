package com.melsatra.inskmp.editsdk.vision.constants

/**
 * 美肤类型
 */
object InsBeautyFaceType {
    /**
     * 自然
     */
    const val NATURE: Int = 0

    /**
     * 精致
     */
    const val DELICATE: Int = 1

}
