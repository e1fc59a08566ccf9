/*
 * Holds one highlight clip: its task id, its origin, its trim section, its position in the
 * highlight list, and optional metadata.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data

import com.melsatra.inskmp.business.highlight.HighLightExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.base.Section

/**
 * Only highlightSource, index, filterId, isApeiShot and highLightExtraInfo can be changed after
 * creation. Because this is a data class, equality also compares those mutable fields. If not
 * passed, proposalTargetId and filterId default to -1 and fps to 0F.
 */
data class KMPHighlightSection(
    /**
     * KC任务Id
     */
    val id: String,

    /**
     * 这个highlight的来源
     */
    var highlightSource: HighlightSource,

    val proposalTargetId: Long = -1,

    val fps: Float = 0F,

    /**
     * 裁剪区间
     */
    val trimSection: Section,

    /**
     * 在highlight列表中的index
     */
    var index: Int,

    val category: String = "",

    val scene: String = "",

    /**
     * 对应类型为[com.melsatra.insbase.video.data.InsVideoParams.FilterType]
     */
    var filterId: Long = -1,

    /**
     * 是否为apei精彩时刻
     */
    var isApeiShot: Boolean = false,

    var highLightExtraInfo: HighLightExtraInfo? = null
)
