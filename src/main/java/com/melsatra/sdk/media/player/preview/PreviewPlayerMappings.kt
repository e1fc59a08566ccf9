/*
 * Maps each bridge PreviewFileType one to one onto the native FileType of the same name. The when
 * has no else branch, so a new bridge constant fails to compile until it is mapped here.
 */
package com.melsatra.sdk.media.player.preview

import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.sdk.bridge.shared.preview.PreviewFileType

internal fun PreviewFileType.toNativeValue(): FileType {
    return when (this) {
        PreviewFileType.UNPANORAMA -> FileType.UNPANORAMA
        PreviewFileType.VR360 -> FileType.VR360
        PreviewFileType.FISH_EYE -> FileType.FISH_EYE
        PreviewFileType.WIDE_ANGLE -> FileType.WIDE_ANGLE
        PreviewFileType.SPECIAL_SELFIE -> FileType.SPECIAL_SELFIE
    }
}
