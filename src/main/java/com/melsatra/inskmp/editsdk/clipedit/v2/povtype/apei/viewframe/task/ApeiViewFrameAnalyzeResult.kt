package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 * APEI view frame analysis result, holding the analyzed frame groups.
 * Display reshaping is done by
 * [com.melsatra.inskmp.business.player.smartcomposition.apei.KMPApeiViewFrameProvider].
 */
sealed class ApeiViewFrameAnalyzeResult : IAnalyzeResult {

    abstract val frameGroups: List<KMPApeiFrameGroup>

    var resultSource: String? = null

    /**
     * Also true with no groups at all, since all() on an empty list is true. The fallback groups
     * each hold one frame, so they are not empty.
     */
    val isEmpty: Boolean get() = frameGroups.all { it.frames.isEmpty() }

    fun frameGroupCount(): Int = frameGroups.size

    /**
     * Counts groups of the type, not frames.
     */
    fun frameGroupCountOf(type: KMPViewFrameType): Int = frameGroups.count { it.viewFrameType == type }

    /**
     * Rebuilt on every access, and findFrameById scans it in full. With duplicate ids, the first
     * match wins.
     */
    val flattenedFrames: List<KMPApeiViewFrame> get() = frameGroups.flatMap { it.frames }

    fun findFrameById(id: String): KMPApeiViewFrame? =
        flattenedFrames.find { it.id == id }

    /**
     * Fallback result holding the default frame groups.
     */
    data object EmptyFallback : ApeiViewFrameAnalyzeResult() {
        override val frameGroups: List<KMPApeiFrameGroup> = FallbackFrames.DEFAULT_GROUPS
    }

    data class Success(
        override val frameGroups: List<KMPApeiFrameGroup>
    ) : ApeiViewFrameAnalyzeResult()

    /**
     * Failure result; holds the default frame groups unless others are given.
     */
    data class Error(
        val reason: ErrorReason,
        override val frameGroups: List<KMPApeiFrameGroup> = FallbackFrames.DEFAULT_GROUPS
    ) : ApeiViewFrameAnalyzeResult()
}
