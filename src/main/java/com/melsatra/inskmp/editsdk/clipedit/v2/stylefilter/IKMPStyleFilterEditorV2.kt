package com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter

/***
 * @description APP拓展滤镜编辑
 */
interface IKMPStyleFilterEditorV2 {

    /**
     * 滤镜组
     */
    var styleFilterGroup: Int

    /***
     * set style filter
     * @see StyleFilter
     */
    fun setStyleFilter(filter: StyleFilter, filterGroup: Int = filter.group)

    /**
     * set style filter  through name
     */
    fun setStyleFilterByName(name: String)

    /**
     * default style filter
     * @see StyleFilterOriginal
     */
    val styleFilterDefault: StyleFilter

    /**
     * default filter intensity 0.7f
     *
     */
    val styleFilterIntensityDefault: Float

    /**
     * 滤镜强度
     */
    fun setStyleFilterIntensity(styleFilterIntensity: Float)

    /** 是否支持拓展滤镜
     *
     */
    fun supportStyleFilter(): WorkSupportTypeEnum

    /** 是否支持移轴滤镜
     *
     */
    fun supportTiltShiftFilter(): Boolean

}
