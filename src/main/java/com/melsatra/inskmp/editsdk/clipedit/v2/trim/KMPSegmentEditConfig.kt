package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

/**
 * 对应 IKMPSegmentEditModeEditor 的配置类
 *
 */
data class KMPSegmentEditConfig(val segmentEditMode: Int) : IEditorConfig
