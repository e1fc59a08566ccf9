package com.melsatra.inskmp.business.recall.algodata

/**
 * 算法缓存下载容量预算常量
 */
object AlgoCacheBudget {
    /** 最多下载个数 */
    const val GUARANTEED_MEMORY_COUNT = 2
    /** 单相机总预算 200MB */
    const val MAX_BYTES_PER_CAMERA = 200L * 1024L * 1024L
}
