/*
 * Declares the image POV editing contract: the selected POV type and id, the current PhotoRecord,
 * and two ways to rewrite that record, from constraint defaults or from a Transform.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord

interface IKMPImagePovTypeEditor {
    var imagePovType: ImagePovType
    var imagePovId: String?
    var imagePhotoRecord: PhotoRecord?

    /**
     * 重置 photoRecord 到约束默认值。
     */
    fun resetPhotoRecordToConstraintDefault()

    /**
     * 使用 Transform 设置图片 Record
     */
    fun setImagePhotoRecordFromTransform(
        transform: Transform,
        constraintName: String? = null,
        ratios: IntArray? = null,
    )
}
