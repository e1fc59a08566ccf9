package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

/**
 * Reason for the [ApeiViewFrameAnalyzeResult.Error] result.
 */
enum class ErrorReason {
    /**
     * This is the only value, so Error results carry no finer cause.
     */
    UNKNOWN
}
