/*
 * Exposes whether the lens selfie accessory applies to a clip, its current switch and that
 * switch's default.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

interface ILensSelfieAccessoriesEditor {

    /**
     * 是否支持自拍配件
     */
    fun supportLensSelfieAccessories(): Boolean

    /**
     * 是否开启自拍配件
     */
    var isLensSelfieAccessories: Boolean

    /**
     * 默认的自拍配件开关状态
     */
    val lensSelfieAccessoriesDefault: Boolean
}
