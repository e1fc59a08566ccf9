@file:JvmName("KMPApeiViewFrameKt")

package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.PI

/**
 * 将 DoubleArray 转为 Transform（View Frame 专用转换器）
 *
 * 转换规则：
 * - pitch, yaw, roll: degree → radian
 * - viewAngle: degree → radian，写入 fov
 * - lens: 直接映射，写入 distance
 * - timestamp: Transform 不存时间，不读取
 *
 * @receiver 原始数据（至少6个元素），null 或不足6个元素时返回默认 Transform()
 * @return 转换后的 Transform 对象
 */
fun DoubleArray?.toViewFrameTransform(): Transform {
    // 空检查
    if (this == null) {
        // A null source is logged and replaced by a default Transform, so callers never get null.
        LogUtil.w(APEI_VIEW_FRAME_TAG, "toViewFrameTransform: source is null, fallback to Transform()")
        return Transform()
    }

    // 大小检查
    if (size < 6) {
        // Only indexes 0 to 4 are read; index 5 (timestamp) is ignored.
        LogUtil.w(APEI_VIEW_FRAME_TAG, "toViewFrameTransform: invalid size=$size, expected >= 6, fallback to Transform()")
        return Transform()
    }

    // 手动转换：索引映射并进行单位转换
    return Transform(
        pitch = FovDistanceUtils.toRadians(this[0].toFloat()),      // index 0
        yaw = FovDistanceUtils.toRadians(this[1].toFloat()),        // index 1
        roll = FovDistanceUtils.toRadians(this[2].toFloat()),       // index 2
        distance = this[4].toFloat(),                               // index 4, lens
        fov = FovDistanceUtils.toRadians(this[3].toFloat()),        // index 3, viewAngle
    )
}

private const val APEI_VIEW_FRAME_TAG = "KMPApeiViewFrame"

private const val DEG_TO_RAD = PI / 180.0
