/*
 * Config whose isOn gives the flag's starting value; defaults to off.
 */
package com.melsatra.inskmp.business.editor.aiwatermark

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

internal data class AIWatermarkEditorConfig(
    val isOn: Boolean = false,
) : IEditorConfig
