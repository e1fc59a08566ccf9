/*
 * Declares the motion blur editing contract: an on/off switch, two float settings (intensity and
 * spread) each paired with a default getter, and a check that reports support as a
 * WorkSupportTypeEnum.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.motionblur

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

@Deprecated(level = DeprecationLevel.WARNING, message = "This interface is deprecated, use IKMPMotionBlurEditorV2 instead")
interface IMotionBlurEditor {

    /**
     * 设置是否开启运动模糊
     * @param motionBlur true：开启，false：关闭
     */
    fun setMotionBlur(motionBlur: Boolean)

    fun supportMotionBlur(): WorkSupportTypeEnum

    var motionBlurIntensity: Float

    fun getMotionBlurIntensityDefault(): Float

    var motionBlurSpread: Float

    fun getMotionBlurSpreadDefault(): Float
}
