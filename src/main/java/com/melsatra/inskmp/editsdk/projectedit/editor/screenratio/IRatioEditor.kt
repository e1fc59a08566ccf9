/*
 * Contract for editing the project's output aspect ratio: list the supported ratios, pick a
 * default, and apply a chosen ratio.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.screenratio

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

@Deprecated("This interface is deprecated, use IKMPScreenRatioEditor instead")
interface IRatioEditor {

    /**
     * 返回当前项目支持的宽高比
     */
    fun getSupportedRatioList(): List<Ratio>

    /**
     * 设置项目输出视频宽高比
     */
    fun setScreenRatio(screenRatio: Ratio)

    /**
     * 项目输出视频宽高比默认值
     */
    fun getScreenRatioDefault(): Ratio


}
