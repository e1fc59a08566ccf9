package com.melsatra.inskmp.editsdk.vision.constants

/**
 * 出片宽高比
 */
object CropOutAspectMode {
    /**
     * There is no value 0. -1 means no aspect mode has been chosen.
     */
    const val NOT_SET = -1 //未设定
    const val EQUAL_SCREEN = 1 //画面等比
    const val EQUAL_CROP = 2 //拉伸拍摄画面
}
