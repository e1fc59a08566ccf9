/*
 * Declares what the photo-record editor needs from its clip: the clip metadata, the photo explode
 * type and constraint editing, plus whether the clip carries a free-capture track.
 */
package com.melsatra.inskmp.business.story.editor.photoRecord

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2

interface IKMPStoryPhotoRecordDependency :
    IClipEditMetaData,
    IKMPPhotoExplodeTypeEditorV2,
    IKMPConstraintEditorV2 {
    /**
     * 该剪辑车道是否携带了自由拍摄的轨迹
     */
    fun hasFreeCaptureRecord(): Boolean
}
