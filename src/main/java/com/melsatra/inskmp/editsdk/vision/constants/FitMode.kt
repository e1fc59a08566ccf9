package com.melsatra.inskmp.editsdk.vision.constants

/**
 * @description 填充类型
 */
object FitMode {
    /**
     * 等比例全部导入
     */
    const val CONTAIN = 1

    /**
     * 任意拉伸至填满画面
     */
    const val FILL = 2

    /**
     * 等比例尽量填满画面
     */
    const val COVER = 3
}
