/*
 * Bundles the editor capabilities that image POV editing relies on into one interface: clip
 * metadata, constraint editing, APEI view frames and their tasks, and single transform editing.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2

interface IKMPImagePovTypeDependency :
    IClipEditMetaData,
    IKMPConstraintEditorV2,
    IKMPApeiViewFrameEditor,
    IKMPSingleTransformEditorV2,
    IKMPApeiViewFrameTaskEditor
