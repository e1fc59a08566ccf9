/*
 * Builds per-segment material IDs by appending "#seg" and an index to a base token taken from the
 * work's file name. It reverses this by splitting at the last "#seg".
 */
package com.melsatra.inskmp.editsdk.ambientedit

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.nameWithoutExtension

/** 以不含扩展名的文件名作为 materialId 的基 token */
fun IPairWorkV2.ambientMaterialBaseToken(): String = nameWithoutExtension()

/**
 * 业务 materialId = [baseToken] + `#seg{segIndex}`。
 */
fun ambientMaterialId(baseToken: String, segIndex: Int): String = "$baseToken#seg$segIndex"

/** 去掉 [ambientMaterialId] 的分段后缀，得到原片基 token */
fun stripAmbientMaterialSegSuffix(materialId: String): String {
    // Splits at the last marker, so "clip#seg1#seg2" strips to "clip#seg1".
    val i = materialId.lastIndexOf("#seg")
    return if (i >= 0) materialId.substring(0, i) else materialId
}

/** 解析 `#segN` 中的 N；无后缀或无法解析时为 0 */
fun parseAmbientMaterialSegIndex(materialId: String): Int {
    val i = materialId.lastIndexOf("#seg")
    if (i < 0) return 0
    val tail = materialId.substring(i + "#seg".length)
    // "clip#segx" and "clip" both give 0, the same as segment 0.
    return tail.toIntOrNull() ?: 0
}
