/*
 * Combines clip-edit metadata and the AI stream source into the single dependency type used by the
 * highlight editor.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

internal interface IKMPHighlightEditDependency: IClipEditMetaData, IClipAIStream
