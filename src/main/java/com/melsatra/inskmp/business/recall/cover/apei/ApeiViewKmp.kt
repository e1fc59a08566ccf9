/*
 * Holds one frame's id and its numeric view data. equals and hashCode compare the DoubleArray by
 * contents, since the data-class defaults would compare array references.
 */
package com.melsatra.inskmp.business.recall.cover.apei

/**
 * 单帧视角信息
 */
data class ApeiViewKmp(
    val frameId: Int,
    val data: DoubleArray,  // 至少 6 个元素
) {
    // 数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ApeiViewKmp
        if (frameId != other.frameId) return false
        if (!data.contentEquals(other.data)) return false
        return true
    }

    override fun hashCode(): Int {
        return frameId * 31 + data.contentHashCode()
    }
}
