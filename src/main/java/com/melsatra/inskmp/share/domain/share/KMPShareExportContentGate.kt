/*
 * Describes extra content attached to an export and derives whether share incentives should be
 * hidden.
 */
package com.melsatra.inskmp.share.domain.share

data class KMPShareExportContentGate(
    val hasQuestionnaire: Boolean = false,
    val questionnaireId: String? = null,
    val hasTemplateRecommendation: Boolean = false,
    val templateRecommendationCount: Int = 0
) {
    /**
     * Recomputed on each read; for example, hasTemplateRecommendation=true with no questionnaire
     * gives true, and the count and id are never consulted.
     */
    val suppressShareIncentive: Boolean
        get() = hasQuestionnaire || hasTemplateRecommendation
}
