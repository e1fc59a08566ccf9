/*
 * Holds the default volume that the volume editor falls back to and resets to.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.volume

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class VolumeEditorConfig(val defaultVolume: Float): IEditorConfig
