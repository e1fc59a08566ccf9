package com.melsatra.inskmp.business.recall.algodata.data

/**
 * 用于解析/模型版本识别的最小版本信息。
 */
data class AlgoVersionTag(
    val protoVersion: Int,
    val modelVersion: String,
)
