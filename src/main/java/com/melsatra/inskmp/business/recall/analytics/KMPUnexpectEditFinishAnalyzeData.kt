/*
 * Holds, as an immutable value, the details of an edit session's finish: work lists, entry and
 * trigger labels, duration, algorithm scenes and optional template and length figures.
 */
package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * If sourceWorkList is omitted, it is the same list object as workList. Template fields default to
 * -1L, and the Any-typed ones accept values of any type. As a data class, copy can change single
 * fields.
 */
data class KMPUnexpectEditFinishAnalyzeData(
    val workList: List<IPairWorkV2>,
    val sourceWorkList: List<IPairWorkV2> = workList,
    val enterFrom: String,
    val triggerMethod: String,
    val insDurationMs: Long,
    val algorithmScene: String,
    val originAlgorithmScene: String,
    val originAlgorithmSceneMax: String,
    val editSessionId: String? = null,
    val templateTag: Any = -1L,
    val templateId: Long = -1L,
    val templateSceneTag: Any = -1L,
    val templateCategoryId: Any = -1L,
    val materialsInfo: Any? = null,
    val apeiResultSource: Any? = null,
    val algorithmUniqueUnit: Float? = null,
    val defaultDuration: Float? = null,
    val maxDuration: Float? = null,
    val maxDurationBackup: Float? = null,
    val durationType: String? = null,
    val isBufferPercent: Any? = null,
    val orderType: String? = null,
    val algorithmTargetVideoLength: String? = null,
    val algorithmSelectFilesCnt: Int? = null,
    val lengthOfVideo: Float? = null,
    val finalVideoLength: Float? = null,
    val algorithmSelectClipsCnt: Int? = null,
    val aiClipsCnt: Int? = null,
    val ratio: String? = null,
    val templateRealTime: Float? = null,
)
