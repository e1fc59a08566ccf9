/*
 * Holds one detail segment's sample points and time span.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSummary

data class HuaweiDetailData(
    val dataCollectorId: String,
    val endTime: Long,
    val samplePoints: List<HuaweiSamplePoint>,
    val startTime: Long,
    var activityType: Int = -1,
    var id: String
) {

    /**
     * Body properties like this and modelNum are left out of equals, hashCode and copy; this one
     * stays null until set.
     */
    var normalSummary: NormalSummary? = null

    var modelNum: String = ""
}
