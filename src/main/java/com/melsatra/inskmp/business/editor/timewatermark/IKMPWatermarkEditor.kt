/*
 * Declares the watermark editing surface: a support query and on/off state for the time watermark,
 * a device watermark flag with its support check, and the time watermark's default state.
 */
package com.melsatra.inskmp.business.editor.timewatermark

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPWatermarkEditor {

    fun supportTimeWatermark(): WorkSupportTypeEnum

    var isDeviceWatermarkEnabled: Boolean

    /**
     * 是否支持设备水印
     */
    fun supportDeviceWatermark(): Boolean

    fun setTimeWatermarkIsOn(isOn: Boolean)

    fun isTimeWatermarkOn(): Boolean

    /**
     * 时间水印默认展示
     */
    fun getDefaultTimeWatermarkIsOn(): Boolean
}
