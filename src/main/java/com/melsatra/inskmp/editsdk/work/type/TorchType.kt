/*
 * Fill-light modes, each tagged with a kind code that the two flags below test.
 */
package com.melsatra.inskmp.editsdk.work.type

enum class TorchType(private val mType: Int) {
    /**
     *
     * 非补光
     */
    NOT(-1),

    /**
     *
     * 自己曝光（机内）
     */
    SELFIE_IN_CAMERA(0),

    /**
     *
     * 自己曝光（蜂窝）
     */
    SELFIE_IN_APP(0),

    /**
     *
     * 手电筒（机内）
     */
    TORCH_IN_CAMERA(1),

    /**
     *
     * 手电筒（蜂窝）
     */
    TORCH_IN_APP(1)
    ;


    /**
     * Only TORCH_IN_CAMERA and TORCH_IN_APP have code 1; NOT's -1 leaves both flags false.
     */
    val isTorchType: Boolean
        get() = mType == 1

    val isSelfieType: Boolean
        get() = mType == 0

}
