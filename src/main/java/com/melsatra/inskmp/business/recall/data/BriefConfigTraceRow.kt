/*
 * Holds one trace row: a rule and an optional note, empty by default.
 */
package com.melsatra.inskmp.business.recall.data

data class BriefConfigTraceRow(
    val rule: String,
    /** 可选备注。 */
    val note: String = "",
)
