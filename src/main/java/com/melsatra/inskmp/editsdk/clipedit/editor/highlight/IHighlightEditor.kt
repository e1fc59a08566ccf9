/*
 * Declares the highlight editor's operations: loading analysed sections, checking whether the
 * current work supports highlights, and reading, replacing or recording highlight clips.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.highlight

import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection

@Deprecated("This interface is deprecated, use IKMPHighlightEditor instead")
interface IHighlightEditor {
    
    /**
     * 为 剪辑器 设置精彩片段列表
     */
    fun setHighlightSectionListByV1(sectionList: List<KMPHighlightSection>)

    /**
     * 判断是否支持使用高亮功能
     *
     * @return true - 支持使用高亮功能，false - 不支持使用高亮功能
     */
    fun isSupportHighlight(): Boolean
    
    fun addHighlightClipByRecord(clip: HighlightClip)

    fun getHighlightClipList(): List<HighlightClip>

    fun setHighlightClipList(highlightClips: List<HighlightClip>)
}
