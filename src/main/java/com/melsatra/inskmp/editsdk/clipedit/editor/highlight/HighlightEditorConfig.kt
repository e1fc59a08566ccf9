/*
 * Holds the clips an editor starts with; the list defaults to empty, so init then adds nothing.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.highlight

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class HighlightEditorConfig(
    /**
     * 设置剪辑器初始的高亮片段剪辑列表
     *
     * @param clipList 高亮片段剪辑列表
     */
    val clipList: List<HighlightClip> = emptyList(),
) : IEditorConfig
