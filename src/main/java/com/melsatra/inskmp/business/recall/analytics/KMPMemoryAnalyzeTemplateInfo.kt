/*
 * Groups a template id with three untyped tag values for analytics.
 */
package com.melsatra.inskmp.business.recall.analytics

data class KMPMemoryAnalyzeTemplateInfo(
    val templateId: Long,
    val templateTag: Any,
    val templateSceneTag: Any,
    val templateCategoryId: Any,
)
