/*
 * Names each refresh kind with a numeric id and a text code; CACHE_HIT has id 0 though it is
 * declared third.
 */
package com.melsatra.inskmp.business.aitag.model

enum class KMPAITagRefreshKind(
    val kindId: Int,
    val kindCode: String,
) {
    FULL_ALGORITHM(1, "full_algorithm"),
    STRATEGY_ONLY(2, "strategy_only"),
    CACHE_HIT(0, "none"),
    UNSUPPORTED(3, "unsupported"),
}
