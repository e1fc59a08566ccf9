package com.melsatra.inskmp.editsdk.clipedit.v2.beautyface

import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams

/**
 * 智能美颜接口
 */
interface IKMPBeautyFaceModeEditor {
    /**
     * 支持 [该素材][setDependency] 胖瘦美化
     */
    fun supportInsBeautyFace(): Boolean

    /**
     * 获取 [该素材][setDependency] 胖瘦美化可设置的类型列表
     */
    fun getSupportInsBeautyFaceTypeList(): List<Int>

    /**
     * 获取 [该素材][setDependency] 当前胖瘦美化参数
     */
    fun getInsBeautyFaceParams(): InsBeautyFaceParams

    /**
     * 获取 [该素材][setDependency] 胖瘦美化的初始参数
     */
    fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams

    /**
     * 设置胖瘦美化类型
     *
     * @param type 胖瘦美化类型
     */

    fun setInsBeautyFaceType(type: InsBeautyFaceParams)
}
