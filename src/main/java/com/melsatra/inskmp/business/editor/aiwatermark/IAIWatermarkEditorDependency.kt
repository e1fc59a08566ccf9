/*
 * Dependency type for the AI watermark editor; it adds no members to IClipEditMetaData.
 */
package com.melsatra.inskmp.business.editor.aiwatermark

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

internal interface IAIWatermarkEditorDependency : IClipEditMetaData
