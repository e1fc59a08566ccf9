/*
 * Exposes whether the floaty stick accessory applies to a clip, its current switch and that
 * switch's default.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

interface IFloatyStickAccessoriesEditor {

    /**
     * 是否支持水上浮杆
     */
    fun supportFloatyStick(): Boolean

    /**
     * 是否开启水上浮杆
     */
    var isAccessoriesFloatyStickOn: Boolean

    /**
     * 默认的水上浮杆开关状态
     */
    val floatyStickEnableDefault: Boolean
}
