/*
 * Bundles the inputs of the share flow into one immutable value: the media and its size, duration
 * and kind flags, an optional editor stream and file-mode assets, prefilled text, tags and topics,
 * context strings, pre-fetched reward, config and post results, platform choice, export and
 * transcode details, and an export content gate. Only mediaPath, mediaWidth, mediaHeight, isVideo,
 * isPhoto and isPanorama lack defaults; every other field defaults to null, empty, zero, a fixed
 * flag or a new KMPShareExportContentGate. Because selectedPlatformId takes initialPlatformId as
 * its constructor default, the two start equal unless a selection is passed, and copy() keeps the
 * current selection even when initialPlatformId changes. The derived isFlat is simply the inverse
 * of isPanorama.
 */
package com.melsatra.inskmp.share.domain.share

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo
import com.melsatra.inskmp.share.data.reward.KMPRewardClaimInfo
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPPostShareResult

/**
 * KMPShareInputParams - Share UI input parameters.
 *
 * This is the data structure, not a UI component.
 */
data class KMPShareInputParams(
    // Media parameters
    val mediaPath: String,
    val mediaWidth: Int,
    val mediaHeight: Int,
    val mediaDurationMs: Long? = null,
    val isVideo: Boolean,
    val isPhoto: Boolean,
    val isPanorama: Boolean,
    val isLivePhoto: Boolean = false,

    // Optional editor params
    val streamParams: KMPProjectStreamParams? = null,

    // File-mode params (default null/empty)
    val coverPath: String? = null,
    val assetUrls: List<String> = emptyList(),

    // Initial value params
    val initialPlatformId: String? = null,
    val initialDescription: String? = null,
    val initialTags: List<String> = emptyList(),

    // Topic params
    val topicIds: List<Int> = emptyList(),
    val topicName: String? = null,

    // Creator program params
    val creatorApplyNo: String? = null,

    val canDefaultShare: Boolean? = null,

    // Context params
    val from: String = "",
    val exportId: String? = null,
    val exportSource: String = "",
    val shareSource: String = "",
    val cameraStr: String = "",
    val serial: String = "",
    val deviceType: String = "",
    val creationTime: Long = 0L,

    // Auto-save / template
    val isAutoMode: Boolean = true,
    val templateId: Int? = null,
    val enableSilentUpload: Boolean = false,

    // Pre-generated results / Configs
    val exportRewardInfo: KMPRewardClaimInfo? = null,
    val shareConfig: KMPShareConfigInfo? = null,
    val postResult: KMPPostShareResult? = null,

    // Platform selection
    val selectedPlatformId: String? = initialPlatformId,
    val autoShareToSelectedPlatform: Boolean = false,

    // Export params
    val isExportVR360Video: Boolean = false,
    val needTranscodeBeforeUpload: Boolean = true,

    // Transcoded source
    val transcodedPath: String? = null,
    val transcodedFileWidth: Int = 0,
    val transcodedFileHeight: Int = 0,

    val shareWayIsVideo: Boolean? = null,

    val shareWayIsLivePhoto: Boolean? = null,

    val mediaFps: Double? = null,

    val mediaBitrateBps: Int? = null,

    val mediaEstimatedSizeByte: Long? = null,

    // Output content type (nullable)
    val outputContentType: KMPExportTaskModel.OutputContentType? = null,

    // Export content gate metadata
    val exportContentGate: KMPShareExportContentGate = KMPShareExportContentGate(),
) {
    // ── Computed properties ──

    val isFlat: Boolean get() = !isPanorama
    // Prefers the chosen platform and falls back to the initial one; since selectedPlatformId
    // already defaults to initialPlatformId, the fallback only matters when null is passed or
    // copied in explicitly, e.g. initialPlatformId "x" with selectedPlatformId = null gives "x",
    // and both null gives null.
    val effectivePlatformId: String? get() = selectedPlatformId ?: initialPlatformId
}
