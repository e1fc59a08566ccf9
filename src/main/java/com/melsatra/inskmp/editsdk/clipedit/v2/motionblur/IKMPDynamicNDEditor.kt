package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

/**
 * 动态ND
 */
interface IKMPDynamicNDEditor {

    /** 当前片段的最大速度 */
    val dynamicMotionBlurClipMaxSpeedKmh: Float

    /**
     * 是否支持动态ND
     */
    fun supportDynamicMotionBlur(): Boolean

    /**
     * 获取/设置动态ND配置
     */
    var dynamicMotionBlurConfig: KMPDynamicMotionBlurConfig?

    /**
     * 动态模糊速度数据映射表
     */
    var dynamicMotionBlurSpeedMap: Map<Int, Float>
}
