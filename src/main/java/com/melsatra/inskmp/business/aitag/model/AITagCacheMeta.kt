/*
 * Keeps versions, strategy output and sampling mode, with a flag for whether any algorithm output
 * existed.
 */
package com.melsatra.inskmp.business.aitag.model

data class AITagCacheMeta(
    val algorithmVersion: String,
    val strategyVersion: String,
    val strategyAnalyzeResult: String,
    val hasAlgorithmResult: Boolean,
    val samplingMode: String = "normal",
)
