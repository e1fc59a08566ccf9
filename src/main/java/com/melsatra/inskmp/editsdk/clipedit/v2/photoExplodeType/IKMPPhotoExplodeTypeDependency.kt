package com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2

/**
 * [IKMPPhotoExplodeTypeEditorV2] 的依赖
 */
interface IKMPPhotoExplodeTypeDependency : IClipEditMetaData, IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2
