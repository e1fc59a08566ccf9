/*
 * Holds the per-clip attributes of a quick-edit report as one immutable value: identifiers, on/off
 * flags, names, a speed rate and many counts. Being a data class, its equals, hashCode, copy and
 * toString are built from every property.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

/**
 * Every property must be passed except streamType, which is an empty string when left out. The
 * duration is stored as a String, and dashboardFeature is exposed only as a read-only List.
 */
data class QuickEditReportClipInfo(
    val index: Int,
    val clipFileId: String,
    val clipDuration: String,
    val clipSource: String,
    val clipType: String,
    val quickVideoUniqueId: String,
    val deeptrackId: String,
    val movementId: String,
    val dashboardStatus: Boolean,
    val dashboardSource: String,
    val dashboardType: String,
    val dashboardFeature: List<String>,
    val dashboardScene: String,
    val dashboardLayouts: Boolean,
    val dashboardNdMotionStatus: String,
    val colorPlusStatus: Boolean,
    val colorAdjustStatus: Boolean,
    val filterStatus: Boolean,
    val filterId: String,
    val underWaterColorStatus: Boolean,
    val speedRate: Double,
    val speedStatus: Boolean,
    val originalSoundStatus: Boolean,
    val highlightScene: String,
    val highlightFilter: String,
    val keyframeCount: Int,
    val keyframeAutoCount: Int,
    val keyframeManualCount: Int,
    val freeCount: Int,
    val stabilizerCount: Int,
    val forwardCount: Int,
    val protagonistCount: Int,
    val apeiRecommendedCount: Int,
    val apeiAlternativeCount: Int,
    val movementClipCount: Int,
    val otherCount: Int,
    val keyframeClipCount: Int,
    val insBeautyOn: String,
    val streamType: String = ""
)
