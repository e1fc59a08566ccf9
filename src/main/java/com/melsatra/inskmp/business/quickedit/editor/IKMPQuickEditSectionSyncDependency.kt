/*
 * Dependency bundle for section sync: clip metadata, the operation editor, record sections,
 * record-stream conversion, record callback creation and feature flags, all six reachable through
 * one type.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2

interface IKMPQuickEditSectionSyncDependency:
    IClipEditMetaData,
    IKMPQuickEditOperationEditor,
    IKMPRecordSectionEditorV2,
    IKMPQuickEditRecordStreamEditor,
    IRecordCallbackCreator,
    IKMPQuickEditFeatureEditor
{

}
