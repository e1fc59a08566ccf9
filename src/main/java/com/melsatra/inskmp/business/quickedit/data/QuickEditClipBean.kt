/*
 * Holds quick-edit clip data and records, both empty by default.
 */
package com.melsatra.inskmp.business.quickedit.data

data class QuickEditClipBean(
    var clipDataList: List<QuickEditClipData> = listOf(),
    var recordList: List<QuickEditRecord> = listOf(),
)
