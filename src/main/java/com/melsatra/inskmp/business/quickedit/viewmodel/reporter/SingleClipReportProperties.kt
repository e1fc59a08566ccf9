/*
 * Pairs a clip type with its edit counts; the defaults are ReportClipType.None and an all-zero
 * ReportRecordCount.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

data class SingleClipReportProperties(
    /** 视频片段类型 */
    val clipType: ReportClipType = ReportClipType.None,
    /** 编辑过程数据 */
    val recordCount: ReportRecordCount = ReportRecordCount()
)
