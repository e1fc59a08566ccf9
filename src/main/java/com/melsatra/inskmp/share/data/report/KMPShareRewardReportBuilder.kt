package com.melsatra.inskmp.share.data.report

import com.melsatra.inskmp.foundation.log.LogUtil

private const val LOG_TAG = "ShareRewardReport"

/**
 * Build POST request body for different scenarios
 */
object KMPShareRewardReportBuilder {
    /**
     * Build POST body params field
     *
     * @param kind Report type
     * @param shareNo Share activity number
     * @param exportShareNoForCombined Export activity number only for merged report
     * @param enterFrom Request enter_from; written to the [LogUtil] log, or "(null)" when absent
     */
    fun buildReportBody(
        kind: KMPRewardReportKind,
        shareNo: String,
        exportShareNoForCombined: String?,
        enterFrom: String? = null,
    ): KMPShareRewardReportBody {
        val body = when (kind) {
            KMPRewardReportKind.EXPORT_SINGLE,
            KMPRewardReportKind.SHARE_SINGLE,
            KMPRewardReportKind.POST_SINGLE -> {
                // Single kinds send shareNos as null rather than an empty list, and ignore
                // exportShareNoForCombined.
                KMPShareRewardReportBody(shareNo = shareNo, shareNos = null)
            }
            KMPRewardReportKind.COMBINED_SHARE_AND_EXPORT -> {
                // Combined kind always sends a non-null list: empty when exportShareNoForCombined
                // is null, otherwise one entry.
                val list = buildList {
                    exportShareNoForCombined?.let { add(it) }
                }
                KMPShareRewardReportBody(shareNo = shareNo, shareNos = list)
            }
        }
        // Logs only enter_from and kind; share numbers are not written.
        LogUtil.i(
            LOG_TAG,
            "[reward_claim] POST enter_from=${enterFrom ?: "(null)"} " +
                "kind=$kind ",
        )
        return body
    }
}
