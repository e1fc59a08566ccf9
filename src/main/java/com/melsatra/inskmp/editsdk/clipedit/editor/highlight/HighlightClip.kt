/*
 * Pairs a clip's basic edit metadata with one highlight section, both held as read-only
 * properties.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.highlight

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection

class HighlightClip(val basicClipEditMetaData: BasicClipEditMetaData, val highlightSection: KMPHighlightSection)
