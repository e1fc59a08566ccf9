/*
 * Declares the trim contract for a clip: a millisecond range with its default value, separate
 * start and end accessors on that range, and a check for whether trimming is supported.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.trim

import com.melsatra.inskmp.editsdk.clipedit.base.Section

@Deprecated(message = "This interface is deprecated, use IKMPTrimEditorV2 instead")
interface ITrimEditor {

    /**
     * 裁剪的范围，单位 ms
     * 起始点不能小于 0，并且小于编辑源的时间长度
     * 结束点不能大于编辑源的时间长度，结束点 <= 0 时表示使用编辑源的时间长度
     */
    var trimRange: Section

    /**
     * #trimRange 的缺省值
     */
    val trimRangeDefault: Section

    /**
     * 是否支持这个变换的编辑
     */
    fun supportTrim(): Boolean

    /**
     * 起始时间
     */
    var trimStart: Double

    /**
     * 结束时间
     */
    var trimEnd: Double

}
