package com.melsatra.inskmp.editsdk.clipedit.editor.stylefilter

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter

/**
 * In setStyleFilter the group defaults to the filter's own group, so passing only a filter keeps
 * the stored group matching that filter.
 */
@Deprecated("This interface is deprecated, use IKMPStyleFilterEditorV2 instead")
interface IStyleFilterEditor {
    /**
     * 获取当前风格滤镜组索引
     */
    fun getStyleFilterGroup(): Int

    /**
     * 设置当前风格滤镜组索引
     */
    fun setStyleFilterGroup(styleFilterGroup: Int)

    /**
     * 风格滤镜 {@see setStyleFilter}
     * 通过滤镜名称设置滤镜效果
     */
    fun setStyleFilterByName(name: String)

    /**
     * 风格滤镜 {@see setStyleFilter}
     * 设置滤镜效果
     *
     * @param filter        滤镜模型
     * @param filterGroup    风格滤镜组索引
     */
    fun setStyleFilter(filter: StyleFilter, filterGroup: Int = filter.group)

    /**
     * 获取风格滤镜默认参数
     */
    fun getStyleFilterDefault(): StyleFilter

    /**
     * 风格滤镜 {@see setStyleFilter}
     * 0~1 0：最弱 1：最强
     */
    fun setStyleFilterIntensity(styleFilterIntensity: Float)

    /**
     * 获取风格滤镜强度默认参数
     */
    fun getStyleFilterIntensityDefault(): Float

    /**
     * 是否支持风格滤镜
     */
    fun supportStyleFilter(): WorkSupportTypeEnum

    /**
     * 是否支持小行星滤镜
     */
    fun supportTiltShiftFilter(): Boolean
}
