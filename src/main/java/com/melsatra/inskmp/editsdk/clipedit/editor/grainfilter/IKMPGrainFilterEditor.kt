package com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter

import com.melsatra.inskmp.editsdk.work.data.GrainFilterData

/**
 * 颗粒滤镜编辑
 */
interface IKMPGrainFilterEditor {
    /**
     * 是否支持颗粒滤镜编辑
     */
    fun supportGrainFilter(): Boolean

    /**
     * 设置颗粒滤镜参数
     */
    fun setGrainFilterData(grainFilterData: GrainFilterData)
}
