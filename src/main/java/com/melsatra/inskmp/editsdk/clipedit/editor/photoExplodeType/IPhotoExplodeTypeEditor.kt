/*
 * Declares how the photo explode type, photo record and power pano yaw are read and set, with a
 * default value for each and a check for photo explode support.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType

import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord

@Deprecated("This interface is deprecated, use IKMPPhotoExplodeTypeEditorV2 instead")
interface IPhotoExplodeTypeEditor {

    val photoRecordDefault: PhotoRecord?

    fun getPhotoExplodeType(): PhotoExplodeType?

    val photoExplodeTypeDefault: PhotoExplodeType?

    val photoRecordConverterDefault: IImageRecordConverter?

    val powerPanoYawDefault: Float

    /**
     * The info is nullable, so a type can be set without any render details.
     */
    fun setPhotoExplodeType(
            photoExplodeType: PhotoExplodeType,
            photoExplodeInfo: PhotoExplodeInfo?
    )

    fun setPhotoRecord(photoRecord: PhotoRecord)

    fun setPowerPanoYaw(powerPanoYaw: Float)

    /**
     * 支持photoExplode能力
     */
    fun supportPhotoExplode(): Boolean

}
