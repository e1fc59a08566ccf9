package com.melsatra.inskmp.editsdk.work.asset.bmg

/**
 * 四元数
 */
data class Quaternionf(
    val x: Float,
    val y: Float,
    val z: Float,
    val w: Float
)
