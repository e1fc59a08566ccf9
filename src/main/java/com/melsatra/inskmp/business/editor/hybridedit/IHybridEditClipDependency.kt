/*
 * Combines clip metadata, transform, record-section, preview stream, AI stream, trim,
 * speed-section and camera-movement capabilities into one interface, so a hybrid clip can be
 * passed around as a single type.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream

/**
 * Declares no members of its own, so any implementer must satisfy all eight parent interfaces.
 */
interface IHybridEditClipDependency  :
    IClipEditMetaData,
    IKMPSingleTransformEditorV2,
    IKMPRecordSectionEditorV2,
    IClipPreviewStream,
    IClipAIStream,
    IKMPTrimEditorV2,
    IKMPSpeedSectionEditorV2,
    IKMPHybridCameraMovementEditor
