/*
 * Combines clip metadata with the record, record-section, speed-section, constraint, trim and
 * performance-support editor interfaces. A camera-movement editor can then reach all of them
 * through a single dependency object. The interface declares no members of its own.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2

interface IKMPCameraMovementDependencyV2 :
    IClipEditMetaData,
    IKMPRecordSectionEditorV2,
    IRecordEditor,
    IKMPSpeedSectionEditorV2,
    IKMPConstraintEditorV2,
    IKMPTrimEditorV2,
    IKMPPerformanceSupportEditor
