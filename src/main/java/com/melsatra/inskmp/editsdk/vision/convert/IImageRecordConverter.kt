package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

/**
 * Converts an image record's point from oldRatio to newRatio. The result follows real fov, so a
 * camera fov built from it must also apply the extra params.
 */
interface IImageRecordConverter {

    /**
     * 图片录制的converter
     *
     * @param recordConstraintName
     * @param extraFov             RatioConstraints 配置的 extra fov
     * @param extraDistance
     * @param oldPoint
     * @param oldRatio
     * @param newRatio
     * @return 转换后真实点，跟真实 fov 一致，相机 fov 加载时，要参考 extra params
     */
    fun convert(
        recordConstraintName: String?,
        extraFov: Float,
        extraDistance: Float,
        oldPoint: StatePoint,
        oldRatio: IntArray,
        newRatio: IntArray
    ): StatePoint
}
