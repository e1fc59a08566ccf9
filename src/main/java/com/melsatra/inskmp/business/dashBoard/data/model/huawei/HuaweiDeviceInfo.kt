/*
 * Describes the device behind an activity; all of its fields are required and immutable.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

data class HuaweiDeviceInfo(
    val devType: String,
    val deviceCode: Long,
    val manufacturer: String,
    val modelNum: String,
    val uniqueId: String
)
