package com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface

/**
 * 美颜-美型相关参数
 */
data class InsBeautyFaceParams(
    var isOn: Boolean = false,
    var beautyFaceType: Int = 0
)
