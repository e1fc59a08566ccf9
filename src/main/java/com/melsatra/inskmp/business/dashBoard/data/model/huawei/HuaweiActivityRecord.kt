/*
 * Holds one activity record as an immutable data class. It nests the summary, app, device and
 * per-segment detail objects, and every field is part of equality and copy.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

data class HuaweiActivityRecord(
    val abnormal: Int,
    val activeTime: Int,
    val activitySummary: HuaweiActivitySummary,
    val activityType: Int,
    val appInfo: HuaweiAppInfo,
    val coordinate: String,
    val desc: String,
    val details: List<HuaweiDetailData>,
    val deviceInfo: HuaweiDeviceInfo,
    val duplicate: Int,
    val endTime: Long,
    val id: String,
    val modifyTime: Long,
    val name: String,
    val sourceType: Int,
    val startTime: Long,
    val timeZone: String
)
