package com.melsatra.inskmp.share.data.report

/**
 * Reward score report submission type
 */
enum class KMPRewardReportKind {
    EXPORT_SINGLE,
    SHARE_SINGLE,
    POST_SINGLE,
    /**
     * Only kind that sends shareNos alongside shareNo; see the builder.
     */
    COMBINED_SHARE_AND_EXPORT
}
