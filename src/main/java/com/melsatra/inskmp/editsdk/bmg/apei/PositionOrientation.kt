package com.melsatra.inskmp.editsdk.bmg.apei

/**
 * quat and rect are arrays, so the generated equals and hashCode compare them by reference.
 */
data class PositionOrientation(
    val x: Float, // 归一化中心x，[0,1]
    val y: Float, // 归一化中心y，[0,1]
    val timestamp: Long, // 当前帧毫秒时间戳
    val quat: FloatArray, // 当前帧四元数，已经经过插值平滑，所以可以认为quat和x，y，fov没关系
    val fov: Float,
    val rect: FloatArray?, // [xmin, ymin, xmax, ymax], x和y为该坐标数组
    val validFlag: Boolean // 此标签为false时，代表XX小概率事件发生
)
