package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.clipedit.base.Section

/**
 * 裁剪编辑操作接口 V2
 *
 */
interface IKMPTrimEditorV2 {

    /**
     * 能否裁剪
     */
    fun supportTrim(): Boolean

    /**
     * 获取片段剪切默认点位
     */
    fun getTrimRangeDefault(): Section

    /**
     * 片段剪切的部分，获取起始时间戳；
     * -1.0f 表示未剪切，片段尾部为开始
     */
    fun getTrimStart(): Double

    /**
     * 片段剪切的部分，获取结束时间戳；
     * -1.0f 表示未剪切，片段尾部为结束
     */
    fun getTrimEnd(): Double

    /**
     * 设置片段剪切的起始点位，时间戳
     */
    fun setTrimStart(trimStart: Double)

    /**
     * 设置片段剪切的结束点位，时间戳
     */
    fun setTrimEnd(trimEnd: Double)

    /**
     * 获取片段剪切的起始点和结束点
     */
    fun getTrimRange(): Section

    /**
     * 设置片段剪切的起始点和结束点
     */
    fun setTrimRange(trimRange: Section)
}
