/*
 * Merges record-section, record, trim-section, clip-metadata and FOV-interpolation config editing
 * into one interface, so any object used as this dependency must implement all five contracts
 * together.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2

interface ISelectClipEditDependency : IKMPRecordSectionEditorV2,
    IRecordEditor, IKMPQuickEditTrimSectionEditor, IClipEditMetaData, IKMPFovInterpConfigEditorV2
