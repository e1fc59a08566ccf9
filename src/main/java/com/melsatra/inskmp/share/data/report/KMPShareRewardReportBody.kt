package com.melsatra.inskmp.share.data.report

/**
 * POST request body
 *
 * @param shareNo Current share activity number
 * @param shareNos Optional export activity number list
 */
data class KMPShareRewardReportBody(
    val shareNo: String,
    val shareNos: List<String>?,
)
