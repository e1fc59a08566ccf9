package com.melsatra.inskmp.editsdk.clipedit.editor.crop.config

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

/**
 * 屏幕坐标系转化到画布坐标系的比例
 */
data class FreeAspectCropEditorConfig(
    val pxModifier: Float = 1F,
) : IEditorConfig
