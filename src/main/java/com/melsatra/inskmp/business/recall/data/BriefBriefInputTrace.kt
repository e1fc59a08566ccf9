/*
 * Groups a device's serial and model name with the trace rows of its input files.
 */
package com.melsatra.inskmp.business.recall.data

data class BriefBriefInputTrace(
    val deviceSn: String,
    val deviceModelName: String,
    val files: List<BriefBriefFileTraceRow>,
)
