/*
 * Holds fixed pace figures: an average pace, a best pace and three string-keyed pace maps.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

data class HuaweiPaceSummary(
    val avgPace: Double,
    val bestPace: Double,
    val paceMap: Map<String, Double>,
    val partTimeMap: Map<String, Double>,
    val sportHealthPaceMap: Map<String, Double>,
)
