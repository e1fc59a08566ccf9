package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data

/**
 * 对应一条highlight轨道
 */
data class KMPHighlightTrackDraft(

    /**
     * [KMPHighlightSection.id]
     */
    var highlightSectionId: String,

    /**
     * 片段优先级
     */
    var priority: Int,
)
