package com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

/***
 * @description StyleFilterEditor Config
 */
data class StyleFilterEditorConfig(val filterGroup: Int) : IEditorConfig
