/*
 * Declares photo-explode editing, where each settable value (record, explode type, power-pano yaw)
 * has a read-only default beside it. A record converter default is also exposed, and
 * supportPhotoExplode reports whether the current mode accepts an explode type. The explode info
 * passed with a type may be null.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType

import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeType
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord

interface IKMPPhotoExplodeTypeEditorV2 {
    /**
     * 设置录影
     */
    fun setPhotoRecord(photoRecord: PhotoRecord)

    /**
     * 默认值
     */
    val photoRecordDefault: PhotoRecord?

    /**
     * 设置分镜缩放类型
     */
    fun setPhotoExplodeType(
        photoExplodeType: PhotoExplodeType,
        photoExplodeInfo: PhotoExplodeInfo?
    )

    /**
     * 分镜缩放类型
     */
    val photoExplodeType: PhotoExplodeType

    /**
     * 默认值
     */
    val photoExplodeTypeDefault: PhotoExplodeType

    /**
     * Only a setter and a default are declared for yaw; no current-value getter exists here.
     */
    fun setPowerPanoYaw(powerPanoYaw: Float)

    val powerPanoYawDefault: Float

    /**
     * 默认值
     */
    val photoRecordConverterDefault: IImageRecordConverter

    /**
     * true 如果当前模式支持分镜缩放类型
     */
    fun supportPhotoExplode(): Boolean
}
