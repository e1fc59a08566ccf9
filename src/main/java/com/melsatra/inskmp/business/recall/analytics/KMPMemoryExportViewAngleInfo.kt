package com.melsatra.inskmp.business.recall.analytics

/**
 * forwardCount 使用的forward类型的素材数目
 * portraitCount 使用的portrait类型的素材数目
 * freeViewCount 使用的freeview类型的素材数目
 * apeiT0Count 使用的ape类型的素材数目
 * virptzCount 使用的virptz类型的素材数目
 */
data class KMPMemoryExportViewAngleInfo(
    val forwardCount: Int,
    val portraitCount: Int,
    val freeViewCount: Int,
    val apeiT0Count: Int,
    val virptzCount: Int,
)
