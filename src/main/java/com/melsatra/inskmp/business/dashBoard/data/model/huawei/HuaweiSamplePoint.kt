/*
 * A typed sample over a time span whose start and end are mutable.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

data class HuaweiSamplePoint(
    val dataTypeName: String,
    var endTime: Long,
    var startTime: Long,
    val value: List<HuaweiSampleValue>
)
