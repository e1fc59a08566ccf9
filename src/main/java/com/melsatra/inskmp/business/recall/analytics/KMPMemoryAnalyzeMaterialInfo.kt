/*
 * Holds one analysed material's attributes and converts them into a reporting parameter map.
 */
package com.melsatra.inskmp.business.recall.analytics

data class KMPMemoryAnalyzeMaterialInfo(
    val alreadyAnalyzed: String,
    val fileName: String,
    val fileType: String,
    val fileUseSpace: Double,
    val deviceSource: String,
    val videoLength: Float,
    val algorithm: String,
    val index: Int,
) {
    /**
     * Each property maps to a fixed snake_case key, with numbers kept as Double, Float or Int
     * rather than strings.
     */
    fun toReportParams(): Map<String, Any> = mapOf(
        "already_analyzed" to alreadyAnalyzed,
        "file_name" to fileName,
        "file_type" to fileType,
        "file_use_space" to fileUseSpace,
        "device_source" to deviceSource,
        "video_length" to videoLength,
        "algorithm" to algorithm,
        "index" to index,
    )
}
