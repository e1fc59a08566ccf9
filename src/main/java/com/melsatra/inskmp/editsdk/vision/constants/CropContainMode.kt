/*
 * Integer codes for crop contain mode, with -1 meaning unset.
 */
package com.melsatra.inskmp.editsdk.vision.constants

/**
 * contain 模式下对应数值
 */
object CropContainMode {
    const val NOT_SET = -1 //未设定
    const val CONTAIN = 0
    const val COVER = 1
}
