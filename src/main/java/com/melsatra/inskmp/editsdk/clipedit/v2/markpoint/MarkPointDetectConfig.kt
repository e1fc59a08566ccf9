/*
 * Config carrying the initial loaded flag for mark point detection.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.markpoint

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class MarkPointDetectConfig(val hasLoaded: Boolean) : IEditorConfig {
}
