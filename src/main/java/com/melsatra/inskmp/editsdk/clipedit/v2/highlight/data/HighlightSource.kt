/*
 * Lists where a highlight clip came from. Each named value except UNKNOWN points at the feature
 * that produces it. A section keeps one of these values in its highlightSource field.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data

/**
 * 精彩时刻片段来源
 */
enum class HighlightSource {
    UNKNOWN,

    /**
     * 播放器快捷拍摄 [com.melsatra.inskmp.editsdk.quickcapture.engine.base.QuickRecordProject]
     */
    PLAYER_QUICK_CAPTURE,

    /**
     * 精彩时刻 [com.melsatra.inskmp.editsdk.clipedit.base.highlight.KMPInsHighLightExtensions]
     */
    HIGHLIGHT,

    /**
     * 精彩时刻 [com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.thumbnail.KMPAceHighlightStreamExtensions]
     */
    ACE_HIGHLIGHT,

    /**
     * 编辑页选择的精彩时刻，统一通过[com.melsatra.inskmp.editsdk.clipedit.v2.highlight.repository.KMPHighLightRepoExtensions.saveProjectEditParams]方法来设置
     */
    EDITOR_HIGHLIGHT,
}
