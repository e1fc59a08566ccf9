/*
 * Declares the motion-blur editor contract: a support check, an on/off flag, and editable
 * intensity and spread, each paired with a per-clip default. It also exposes recommended values
 * for dynamic blur.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPMotionBlurEditorV2 {

    /**
     * 是否支持运动模糊
     */
    fun supportMotionBlur(): WorkSupportTypeEnum

    /** 运动模糊启用状态 */
    var motionBlurFilter: Boolean

    /** 运动模糊强度 */
    var motionBlurIntensity: Float

    /** 当前片段默认运动模糊强度 */
    val motionBlurIntensityDefault: Float

    /** 运动模糊扩散范围 */
    var motionBlurSpread: Float

    /** 当前片段默认运动模糊扩散范围 */
    val motionBlurSpreadDefault: Float

    /**
     * 建议的动态运动模糊强度值
     */
    val recommendDynamicMotionBlurIntensity: Float

    /**
     * 建议的动态运动模糊扩散范围值
     */
    val recommendDynamicMotionBlurSpread: Float

    /**
     * Intensity values for dynamic motion blur, keyed by integer.
     */
    var dynamicMotionBlurIntensityMap: Map<Int, Float>
}
