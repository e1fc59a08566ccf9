/*
 * Joins clip edit metadata with record-section, trim and highlight editing into the one dependency
 * type the highlight editor is given.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.highlight

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2

interface IHighlightEditDependency :
    IClipEditMetaData,
    IKMPRecordSectionEditorV2,
    IKMPTrimEditorV2,
    IKMPHighlightEditor
