/*
 * Combines clip metadata, FOV interpolation, record-stream and trim-section editor contracts into
 * one dependency type for quick-edit editors.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2

interface IKMPQuickEditEditorDependency:
    IClipEditMetaData,
    IKMPFovInterpConfigEditorV2,
    IKMPQuickEditRecordStreamEditor,
    IKMPQuickEditTrimSectionEditor
{

}
