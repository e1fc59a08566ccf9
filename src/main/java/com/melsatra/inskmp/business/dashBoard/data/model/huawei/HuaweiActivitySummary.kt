/*
 * Pairs a record's sampled data points with its pace summary; both are required.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

data class HuaweiActivitySummary(
    val dataSummary: List<HuaweiSamplePoint>,
    val paceSummary: HuaweiPaceSummary
)
