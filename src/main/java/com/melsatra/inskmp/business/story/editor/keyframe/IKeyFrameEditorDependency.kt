/*
 * Combines clip metadata, record editing and record-section editing into the single dependency
 * type that KeyFrameEditor reads and changes.
 */
package com.melsatra.inskmp.business.story.editor.keyframe

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2

interface IKeyFrameEditorDependency : IClipEditMetaData, IRecordEditor, IKMPRecordSectionEditorV2
