package com.melsatra.inskmp.business.recall.analytics

/**
 * Parameters for the memoryRecommendedTemplate event.
 *
 * `styleTags` and `userScene` default to `-1L`, `categoryId` to `null`.
 */
data class KMPMemoryRecommendedTemplateInfo(
    val styleTags: Any = -1L,
    val userScene: Any = -1L,
    val categoryId: Int? = null,
)
