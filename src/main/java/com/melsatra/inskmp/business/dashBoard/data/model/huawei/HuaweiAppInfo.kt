/*
 * Identifies the app behind a record by package name and client id.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

data class HuaweiAppInfo(
    val appPackageName: String,
    val clientId: String
)
