/*
 * Holds the outcome of a beat analysis as an IAnalyzeResult: beat source times at fast, normal and
 * slow levels, a performance JSON string, and an optional path. Equality and hashing cover all
 * five properties, and the lists are compared by content.
 */
package com.melsatra.inskmp.business.task.bgmbeat

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

data class AIBgmBeatResult(
    var fastBgmBeatSrcTimeList: List<Double>?,
    var normalBgmBeatSrcTimeList: List<Double>?,
    var slowBgmBeatSrcTimeList: List<Double>?,
    val performanceDataJsonString: String,
    val pbPath: String? = null
) : IAnalyzeResult {
    /**
     * Lists compare through List.equals, so equal elements in the same order match even if the
     * list types differ. A null list equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AIBgmBeatResult) return false
        if (fastBgmBeatSrcTimeList != other.fastBgmBeatSrcTimeList) return false
        if (normalBgmBeatSrcTimeList != other.normalBgmBeatSrcTimeList) return false
        if (slowBgmBeatSrcTimeList != other.slowBgmBeatSrcTimeList) return false
        if (performanceDataJsonString != other.performanceDataJsonString) return false
        if (pbPath != other.pbPath) return false
        return true
    }

    /**
     * A null property contributes 0. The three lists are mutable references, so reassigning one
     * changes the hash of an instance already stored in a hashed collection.
     */
    override fun hashCode(): Int {
        var result = fastBgmBeatSrcTimeList?.hashCode() ?: 0
        result = 31 * result + (normalBgmBeatSrcTimeList?.hashCode() ?: 0)
        result = 31 * result + (slowBgmBeatSrcTimeList?.hashCode() ?: 0)
        result = 31 * result + performanceDataJsonString.hashCode()
        result = 31 * result + (pbPath?.hashCode() ?: 0)
        return result
    }
}
