package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei

/**
 * APEI 创建Record需要传递的 extra
 */
data class KMPAPEIPovResultCreateRecordExtra(
    val trackId: Int
)
