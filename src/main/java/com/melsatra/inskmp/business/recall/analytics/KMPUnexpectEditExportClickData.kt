package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * KMPUnexpectEditExportClickData 跟随 Recall 非预期的行为编辑导出时发送
 */
data class KMPUnexpectEditExportClickData(
    val workList: List<IPairWorkV2>,
    val editSessionId: String? = null,
    val templateInfo: KMPMemoryAnalyzeTemplateInfo,
    val musicId: String,
    val exportId: String,
    val materialsInfo: Any? = null,
    val defaultLength: Float? = null,
    val filmLength: Float? = null,
    val ratio: String? = null,
    val clipsExportType: List<String> = emptyList(),
    val clipsOriginType: List<String> = emptyList(),
    val musicSource: String = "",
    val aiClipsCnt: Int? = null,
    val clipsMusicVolumeNum: List<Int> = emptyList(),
    val clipsVolumeNum: List<Int> = emptyList(),
    val deletedClipsCnt: Int? = null,
    val replaceList: List<Int> = emptyList(),
    val trimList: List<Int> = emptyList(),
    val movementCount: Int? = null,
    val forwardCount: Int? = null,
    val portraitCount: Int? = null,
    val freeviewCount: Int? = null,
    val apeiT0Count: Int? = null,
    val filterIdList: String = "",
    val virptzCount: Int? = null,

    val clipNumber: Int? = null,
    val numberOfSelectedFilesCloud: Int? = null,
    val numberOfSelectedSourceFilesCloud: Int? = null,
    val numberOfSelectedSourceFiles: Int? = null,
    val numberOfSelectedFiles: Int? = null,

    val enterFrom: String = ""
)
