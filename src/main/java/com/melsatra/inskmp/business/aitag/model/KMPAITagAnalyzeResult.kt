/*
 * Holds one analysis result with both algorithm and strategy outputs and can shrink it to cache
 * metadata; the companion packs strategy name-level pairs into one string.
 */
package com.melsatra.inskmp.business.aitag.model

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

data class KMPAITagAnalyzeResult(
    val algorithmVersion: String,
    val algorithmAnalyzeResult: String,
    val strategyVersion: String,
    val strategyAnalyzeResult: String,
    val workName: String,
    val samplingMode: String = "normal",
) : IAnalyzeResult {

    fun toAITagCacheMeta(): AITagCacheMeta = AITagCacheMeta(
        algorithmVersion = algorithmVersion,
        strategyVersion = strategyVersion,
        strategyAnalyzeResult = strategyAnalyzeResult,
        hasAlgorithmResult = algorithmAnalyzeResult.isNotBlank(),
        samplingMode = samplingMode,
    )

    companion object {
        fun serializeStrategyResult(entries: List<Pair<String, Int>>): String {
            // For example, [("a", 1), ("b", 2)] gives "a=1|b=2", and an empty list gives an empty
            // string.
            return entries.joinToString(separator = "|") { (name, level) -> "$name=$level" }
        }

        private const val ENTRY_SEPARATOR = "|"
        private const val KV_SEPARATOR = "="
    }
}
