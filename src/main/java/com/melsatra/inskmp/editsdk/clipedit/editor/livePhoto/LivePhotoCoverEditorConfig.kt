/*
 * Carries the initial cover time that seeds the editor's notifying field.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class LivePhotoCoverEditorConfig(val livePhotoCoverTime: Double) : IEditorConfig
