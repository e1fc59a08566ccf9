/*
 * Combines the clip metadata, record section, record and snap editor interfaces into the single
 * dependency that the quick record editor receives at init.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2

internal interface IKMPQuickRecordEditorDependency : IClipEditMetaData, IKMPRecordSectionEditorV2, IRecordEditor,
    ISnapEditor
