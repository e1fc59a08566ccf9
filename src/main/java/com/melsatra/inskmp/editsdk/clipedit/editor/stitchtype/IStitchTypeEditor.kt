/*
 * Declares how a clip editor reports, defaults, reads and writes the integer stitch type, and
 * whether switching it is allowed.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype

interface IStitchTypeEditor {
    /**
     * 获取是否支持切换拼接方式
     */
    fun supportSwitchStitchType():Boolean

    /**
     * 获取拼接方式默认参数
     */
    fun getStitchTypeDefault(): Int

    /**
     * 设置拼接方式
     */
    fun setStitchType(stitchType: Int)

    /**
     * 获取当前拼接方式
     */
    fun getStitchType(): Int
}
