/*
 * Carries a highlight detection analysis outcome: the detected sections, plus an optional filter
 * container that defaults to null.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.task

import com.melsatra.inskmp.editsdk.bmg.algorithm.AutoPanoCutFilterResKitContainer
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

data class KMPHighlightDetectAnalyzeResult(
    val highlightSectionList: List<KMPHighlightSection>,
    val autoPanoCutFilterResKitContainer: AutoPanoCutFilterResKitContainer? = null
) : IAnalyzeResult
